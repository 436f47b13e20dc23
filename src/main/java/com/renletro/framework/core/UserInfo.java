package com.renletro.framework.core;

import java.io.Serializable;

/**
 * 用户基本信息
 *
 */
public class UserInfo implements Serializable
{
	/**
	 * LoginManager.login overwrites this with the HTTP session id on success.
	 */
	private String userId;

	/**
	 * @return 用户ID
	 */
	public final String getUserId() {
		return userId;
	}

	/**
	 * 设置用户ID
	 * @param userId 用户ID
	 */
	public final void setUserId(String userId) {
		this.userId = userId;
	}
}
