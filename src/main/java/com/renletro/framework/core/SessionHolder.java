package com.renletro.framework.core;

import javax.servlet.http.HttpSession;

/**
 * 会话保持者
 *
 */
final class SessionHolder
{
	private HttpSession session;
	private Long timeout;
	private long createTime = System.currentTimeMillis();
	
	SessionHolder(HttpSession session, long timeout)
	{
		this.session = session;
		this.timeout = timeout;
		if(this.session != null) {
			// The servlet interval is in seconds, unlike the millisecond timeout kept here.
			this.session.setMaxInactiveInterval((int) (timeout / 1000));
		}
	}
	
	
}
