/*
 * Holds per-user, per-terminal session limits read from SYS_LOGIN_LIMIT when the class is first
 * initialized, keyed as "userId_terminal", where either part may be "*". lookupLoginLimit resolves
 * a user and terminal against these keys from most to least specific, and yields 0 when nothing
 * matches.
 */
package com.renletro.framework.core;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;

import java.util.Map;

/**
 * 登录（会话）限制数据
 *
 */
final class LoginLimitLookup
{
	private static int version = 0;
	private static final Map limits = new StringHashMap(true);

	static {
		load();
	}

	/**
	 * Reads the limits from SYS_LOGIN_LIMIT (USER_ID and TERMINAL may be "*"); on failure the defaults stay.
	 */
	static void load() {
		try {
			QueryRunner.query("SELECT USER_ID, TERMINAL, SESSION_LIMIT FROM SYS_LOGIN_LIMIT", rs -> {
				limits.clear();
				while (rs.next()) limits.put(rs.getString(1).trim() + "_" + rs.getString(2).trim(), rs.getInt(3));
				return null;
			});
		} catch (Exception ex) {
			LogUtil.errorWithCause("装载登录限制失败", ex);
		}
	}
	/**
	 * 查找最大允许会话数
	 * @param userId
	 * @param terminal
	 */
	public static int lookupLoginLimit(Integer userId , String terminal)
	{
		//用户，终端均为空时：无其他登录
		if(userId==null && StringUtil.isEmpty(terminal)) {
			return 0;
		}
		String actualUserId = (userId==null)?
			"*" : StringUtil.valueOf(userId);
		
		String actualTerminal = 
			(StringUtil.isEmpty(terminal))? "*" : terminal.trim();
			
		//先按变量顺序拼接一次
		Integer limit = (Integer)limits.get( actualUserId + "_" + actualTerminal);		
		if(limit == null) {
			//终端不详
			limit = (Integer)limits.get( actualUserId + "_*");
		}
		if(limit == null) {
			//只是用户不详
			limit = (Integer)limits.get( "*_" + actualTerminal);
		}
		if(limit == null) {
			//用户，终端都不详
			limit = (Integer)limits.get( "*_*");
		}
		// LoginManager treats 0 as forbidding another login while the user already has a session.
		return (limit == null)? 0 : limit.intValue();
	}
}
