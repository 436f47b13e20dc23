package com.renletro.framework.core;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 终端策略，记录对用户登录终端的定义
 *
 */
public final class TerminalPolicy
{
	
	private static final Map terminalsByUser = new HashMap();

	/**
	 * The terminal a login is made from: the login-default-terminal setting.
	 */
	static String defaultTerminal;
	
	/**
	 * 检验某个终端的合法性
	 * @param userId		用户主键
	 * @param terminal		终端类型
	 * @return				未定义终端时返回1，若是无效终端则返回-1，否则返回0
	 */
	public static int checkTerminal(Integer userId, String terminal)
	{
		// A user with no terminal set is unrestricted and gets 1.
		Set values = (Set)terminalsByUser.get(userId);
		if(values == null || values.size() == 0) {
			return 1;
		}
		if(StringUtil.isEmpty(terminal)) {
			return -1;
		}
		// The terminal is trimmed and upper-cased, so stored values only match if they are upper
		// case.
		String upperTerminal = terminal.trim().toUpperCase();
		return values.contains(upperTerminal) ? 0 : -1;
	}

	static {
		//取默认的终端类型
		FrameworkConfig config = FrameworkConfig.getInstance();
		defaultTerminal = config.getSetting("login-default-terminal", "WEB");
		load();
	}

	/**
	 * Reads the terminals of each user from SYS_USER_TERMINAL; on failure none are defined.
	 */
	static void load() {
		try {
			QueryRunner.query("SELECT USER_ID, TERMINAL FROM SYS_USER_TERMINAL", rs -> {
				terminalsByUser.clear();
				while (rs.next()) ((Set) terminalsByUser.computeIfAbsent(rs.getInt(1), k -> new HashSet())).add(rs.getString(2));
				return null;
			});
		} catch (Exception ex) {
			LogUtil.errorWithCause("装载终端策略失败", ex);
		}
	}
}
