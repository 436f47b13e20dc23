/*
 * Holds session timeouts in milliseconds, read from SYS_SESSION_TIMEOUT when the class is first
 * initialized and keyed as "userId_terminal", with "*" as a wildcard for either part.
 * lookupTimeout falls back from the exact key to user-only, then terminal-only, then the full
 * wildcard. It returns the default when no row matches or the table could not be read.
 */
package com.renletro.framework.core;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;

import java.util.Map;

/**
 * 会话时间（会话）限制数据，单位为毫秒
 *
 */
final class SessionTimeoutLookup
{
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, or thirty minutes; SessionHolder divides this by 1000 to set
	 * a 1800-second inactive interval.
	 */
	private static Long defaultTimeout = new Long(30 * 60 * 1000);
	private static final Map timeoutsByKey = new StringHashMap(true);

	static {
		load();
	}

	/**
	 * Reads the timeouts from SYS_SESSION_TIMEOUT (USER_ID and TERMINAL may be "*"); on failure the defaults stay.
	 */
	static void load() {
		try {
			QueryRunner.query("SELECT USER_ID, TERMINAL, TIMEOUT FROM SYS_SESSION_TIMEOUT", rs -> {
				timeoutsByKey.clear();
				while (rs.next()) timeoutsByKey.put(rs.getString(1).trim() + "_" + rs.getString(2).trim(), rs.getInt(3));
				return null;
			});
		} catch (Exception ex) {
			LogUtil.errorWithCause("装载会话超时失败", ex);
		}
	}
	/**
	 * 查找会话超时时间
	 * @param userId
	 * @param terminal
	 */
	public static Long lookupTimeout(Integer userId , String terminal)
	{
		
		//用户，终端均为空时：使用默认超时时间
		if(userId==null && StringUtil.isEmpty(terminal)) {
			return defaultTimeout;
		}
			
		String actualUserId = (userId==null)?
			"*" : StringUtil.valueOf(userId);
		
		String actualTerminal = 
			(StringUtil.isEmpty(terminal))? "*" : terminal.trim();
			
		//先按变量顺序拼接一次
		Integer timeout = (Integer)timeoutsByKey.get( actualUserId + "_" + actualTerminal);		
		if(timeout == null) {
			//终端不详
			timeout = (Integer)timeoutsByKey.get( actualUserId + "_*");
		}
		if(timeout == null) {
			//只是用户不详
			timeout = (Integer)timeoutsByKey.get( "*_" + actualTerminal);
		}
		if(timeout == null) {
			//用户，终端都不详
			timeout = (Integer)timeoutsByKey.get( "*_*");
		}
		// Either branch yields a primitive long, which is boxed into the returned Long.
		return (timeout == null)? defaultTimeout.longValue() : timeout.longValue();
	}
}
