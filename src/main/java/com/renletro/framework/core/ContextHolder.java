package com.renletro.framework.core;

import com.renletro.foundation.utils.ParameterRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The request of the current thread, bound by ModuleFilter for the length of each request.
 */
public final class ContextHolder {

	private static final ThreadLocal<ParameterRequest> holder = new ThreadLocal<ParameterRequest>();

	/**
	 * Binds the request to the current thread; null unbinds it.
	 */
	public static void bind(ParameterRequest request) {
		if (request == null) holder.remove();
		else holder.set(request);
	}

	public static ParameterRequest getUser() {
		return holder.get();
	}

	public static HttpServletRequest getRequest() {
		return holder.get();
	}

	/**
	 * The session of the bound request, created when missing; null outside a request.
	 */
	public static HttpSession getSession() {
		return holder.get() == null ? null : holder.get().getSession();
	}

	public static String getSystemCode() {
		return FrameworkConfig.getInstance().getSetting("system-code", "RDCP");
	}
}
