/*
 * Tracks logged-in users and their HTTP sessions in static maps shared by all requests; login and
 * logout are synchronized on the class. login checks the terminal and the session limit, records
 * the current session and asks each login listener for approval. On success it files the session
 * under "userId-terminal", the user under its id and the UserInfo under the session id. logout
 * undoes that bookkeeping and wipes the session. getCurrentUser reads the user from the session
 * and, when none is stored, lets providers supply one and logs it in.
 */
package com.renletro.framework.core;

import com.renletro.foundation.utils.StringUtil;

import listener.Listener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * 登录用户管理
 *
 */

public final class LoginManager
{
	//未登录时提供用户信息的对象
	private static List providers = new ArrayList();

	/**
	 * 已登录的用户列表
	 */
	private static Map userListsByKey = new HashMap();
	/**
	 * Maps "userId-terminal" to a map from session id to HttpSession.
	 */
	private static Map sessionsByKey = new HashMap();
	/**
	 * Maps session id to the UserInfo that logged in on it; logout uses it to find which user a
	 * session belonged to.
	 */
	private static Map userBySessionId = new HashMap();

	/**
	 * 已经登录用户的会话
	 */
	private static Map holderBySessionId = new HashMap();
	
	/**
	 * 待登录用户的记录
	 */
	private static Map pendingKicks = new HashMap();

	/**
	 * 记录所有的终端类型
	 */
	private static Set terminals = new HashSet();
	//登录监听
	private static List loginListeners = new ArrayList();

	/**
	 * Returns 0 on success, 2010 for a null candidate or a refusing or throwing listener, 2015 for
	 * a terminal the user is not allowed, and 2014 when the limit forbids another session.
	 */
	private static synchronized int login(UserInfo candidate)
	{
		if (candidate == null) {
			//没有登录的候选者，登录失败
			return 2010;

		}
		String uid = candidate.getUserId();
		Integer id = StringUtil.toInteger(uid);
		// The terminal is taken from the configured default, not from the request, so user 7 with
		// the default "WEB" is keyed "7-WEB".
		String term = TerminalPolicy.defaultTerminal;
		if (StringUtil.isEmpty(term))
		{
			term = "*";
		}
		else {
			term = term.trim();
		}
		// checkTerminal returns -1 only when the user has terminals defined and this is not one.
		if (TerminalPolicy.checkTerminal(id, term) == -1) {
			//无效终端
			return 2015;
		}
		//记录所有的终端
		if (!terminals.contains(term)) {
			terminals.add(term);
		}
		
		//得到用户主键
		String userKey = uid + "-" + term;

		LogUtil.debug("用户登录 [ID: " + uid + ", Terminal: " + term + "]");


		Map userSessions = null;

		//判断最大用户次数
		Integer sessionLimit = LoginLimitLookup.lookupLoginLimit(id, term);
		// A limit of 0 rejects the login if the user has a session on any terminal seen so far. A
		// limit of 1 logs out all existing sessions first. Any other value skips both checks.
		if (sessionLimit.intValue() == 0) {
			boolean canLogin = true;
			for (Iterator iter = terminals.iterator(); iter.hasNext();) {
				//不同终端登录不允许
				String key = uid + "-" + iter.next();
				userSessions = (Map) sessionsByKey.get(key);
				if (userSessions != null && userSessions.size() > 0) {
					canLogin = false;
					//不允许同时登录
					break;
				}
			}
			if (!canLogin) {
				//已登录时不能再登录
				return 2014;
			}
		}
		else if (sessionLimit.intValue() == 1) {
			//注销已登录的会话
			for (Iterator iter = terminals.iterator(); iter.hasNext();) {
				String key = uid + "-" + iter.next();
				userSessions = (Map) sessionsByKey.get(key);
				if (userSessions != null && userSessions.size() > 0) {
					logout("您的帐号已在其它地方登录", (HttpSession[])
						   userSessions.values().toArray(
								new HttpSession[userSessions.size()]));
				}
			}
		}

		//取得当前会话
		HttpSession currentSession = ContextHolder.getSession();

		//清除掉失效原因
		currentSession.removeAttribute("_LOGOUT_REASON");
		//先记录一次，这是待登录的用户
		if (!pendingKicks.containsKey(uid)) {
			pendingKicks.put(uid, new HashMap());
		}

		//记录待登录的HTTPSession
		holderBySessionId.put(currentSession.getId(), new SessionHolder(currentSession, SessionTimeoutLookup.lookupTimeout(id, term).longValue()));

		//触发登录事件，任一监听返回非0则登录失败；触发出错时也视为登录失败
		int feedback = 2010;
		try {
			int actionResult = 0;
			// Listeners run in order, and the first non-zero result stops the loop and becomes the
			// outcome; null entries are skipped.
			for (Iterator iter = loginListeners.iterator(); iter.hasNext();) {
				Listener l = (Listener)iter.next();
				if (l != null) {
					actionResult = l.onLogin();
					if (actionResult == 0) {
						continue;
					} else {
						break;
					}
				}
			}
			feedback = actionResult;

		}
		catch (Exception ex) {
			LogUtil.errorWithCause("触发登录事件失败", ex);

		}

		if (feedback == 0)
		{
			//记录会话ID
			candidate.setUserId(currentSession.getId());
			currentSession.setAttribute("_com_renletro_UserSesion", candidate);

			//登录成功，将用户信息和会话放入相应的映射表中
			//先将当前会话放入会话池
			userSessions = (Map) sessionsByKey.get(userKey);
			if (userSessions == null) {
				userSessions = new HashMap();
			}
			sessionsByKey.put(userKey, userSessions);
			userSessions.put(currentSession.getId(), currentSession);
			
			//用户基本信息
			userBySessionId.put(currentSession.getId() , candidate);
			
			//再将当前用户放入用户池
			List users = (List) userListsByKey.get(uid);
			if (users == null) {
				users = new ArrayList();
				userListsByKey.put(uid, users);
			}
			users.add(candidate);
		} else {
			//失败，则从待登录池中移除相关记录
			userSessions = (Map) pendingKicks.remove(uid);
			if (userSessions != null) {
				userSessions.clear();
			}
			holderBySessionId.remove(currentSession.getId());
		}
		
		return feedback;

	}

	/**
	 * Adds a provider asked for the user when the session has none.
	 */
	public static void addProvider(Listener provider) {
		providers.add(provider);
	}

	/**
	 * Adds a listener whose onLogin result decides each login.
	 */
	public static void addLoginListener(Listener listener) {
		loginListeners.add(listener);
	}

	/**
	 * 得到当前登录的用户信息对象
	 * @return	用户信息对象,若未登录则返回null
	 */
	public static UserInfo getCurrentUser()
	{
		if(ContextHolder.getSession() == null) {
			return null;
		}
		UserInfo userInfo = (UserInfo) ContextHolder.getSession().getAttribute("_com_renletro_UserSesion");
		// Providers are tried in order. A supplied user is returned only if login accepts it;
		// otherwise the next provider is asked, and null is returned if none succeeds.
		if (userInfo == null && providers != null) {
			for (Iterator iter = providers.iterator(); iter.hasNext(); ) {
				Listener p = (Listener) iter.next();
				ContextHolder.getSession();
				ContextHolder.getRequest();
				userInfo = p.provideUser();
				if (userInfo == null) {
					continue;
				}
				else {
					//尝试登录
					int feedback = login(userInfo);
					if (feedback != 0) {
						userInfo = null;
					}
					else {
						break;
					}
				}
			}
		}
		return userInfo;
	}

	/**
	 * Removes every attribute, including the stored user, and then leaves only the logout reason
	 * for later pages. An invalidated session throws IllegalStateException, which is logged.
	 */
	private static void clearSession(String reason , HttpSession session) {
		try {
			//移除所有变量
			Enumeration names = session.getAttributeNames();
			String attrName;
			while (names.hasMoreElements()) {
				attrName = (String) names.nextElement();
				//移除
				session.removeAttribute(attrName);
			}
			session.setAttribute("_LOGOUT_REASON", reason);
		}
		catch (IllegalStateException ex) {
			LogUtil.errorWithCause("清空Session变量失败", ex);
		}
	}

	/**
	 * 注销
	 * @param reason	注销原因，这个可以在注销后被访问到
	 * @param sessions	相关的session，请传递系统已经登录的session
	 */
	public static synchronized void logout(String reason , HttpSession... sessions) {
		UserInfo userInfo;
		if (sessions == null) {
			return;
		}
		for (int i = 0; i < sessions.length; i++) {
			HttpSession session = sessions[i];
			// Sessions not registered by login yield null here, so only the holder entry is
			// dropped and the session is cleared.
			userInfo = (UserInfo) userBySessionId.remove(session.getId());
			for(Iterator iter = loginListeners.iterator() ; iter.hasNext() ; ) {
				iter.next();
			}
			
			holderBySessionId.remove(session.getId());
			if (userInfo != null) {
				// login replaced the user id by the session id; the user pool still knows the id.
				String uid = null;
				// Scans every user list for this UserInfo; if it sits in several, the last match
				// wins.
				for (Iterator iter = userListsByKey.entrySet().iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					if (((List) entry.getValue()).contains(userInfo)) uid = (String) entry.getKey();
				}
				LogUtil.debug("清空用户数据 [ID: " + uid + "]");
				//清除掉登录池中的数据
				String userKey = uid + "-" +
									 (StringUtil.isEmpty(TerminalPolicy.defaultTerminal) ? "*" :
									 TerminalPolicy.defaultTerminal.trim());
				Map userSessions = (Map) sessionsByKey.get(userKey);
				if (userSessions != null) {
					userSessions.remove(userInfo.getUserId());
					if(userSessions.size() == 0){

						sessionsByKey.remove(userKey);
					}
				}
				else if (sessionsByKey.containsKey(userKey)) {
					sessionsByKey.remove(userKey);
				}

			// The pending record for the user is dropped only when no "uid-terminal" key remains
			// in the session map for any recorded terminal.
			boolean allLoggedOut = true;
			//当所有的终端都退出的时候，才移除掉（会话）
			for (Iterator iter = terminals.iterator(); iter.hasNext();
				 ) {
				String key = uid + "-" + iter.next();
				if (sessionsByKey.containsKey(key)) {
					allLoggedOut = false;
					break;
				}
			}

			if(allLoggedOut){
				//移除掉待登录的记录
				userSessions = (Map) pendingKicks.remove(uid);
				if (userSessions != null) {
					//移除关联，但会话的信息还在
					userSessions.clear();
				}
			}

				//清除掉用户池中的用户数据
				List users = (List) userListsByKey.get(uid);
				if (users != null || users.size() > 0) {
					users.remove(userInfo);
				}
			}
			//清空所有变量
			clearSession(reason , session);
		}
	}
}
