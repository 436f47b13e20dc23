/*
 * Wraps each incoming request in a ParameterRequest and exposes it for the length of the filter
 * chain, both through a thread-local and through ContextHolder. accept, the KeyValueHandler
 * callback, adds a parameter to the current thread's wrapper, so it only takes effect while a
 * request is being filtered on that thread.
 */
package com.renletro.module;

import com.renletro.foundation.utils.KeyValueHandler;
import com.renletro.foundation.utils.ParameterRequest;
import com.renletro.framework.core.ContextHolder;

import java.io.IOException;
import java.util.HashSet;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.LogFactory;

public class ModuleFilter implements KeyValueHandler, Filter {

	private static ThreadLocal requestHolder = new ThreadLocal();

	public ModuleFilter() {
		LogFactory.getLog(getClass());
		new HashSet();
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	/**
	 * 在请求处理期间保存当前请求，供 accept 添加参数
	 * The wrapper is also bound to ContextHolder and passed down the chain.
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		ParameterRequest parameterRequest = new ParameterRequest(
				(HttpServletRequest) request, false);
		requestHolder.set(parameterRequest);
		ContextHolder.bind(parameterRequest);
		try {
			chain.doFilter(parameterRequest, response);
		} finally {
			// Cleared in finally, so a pooled thread does not carry this request into the next
			// one, even when the chain throws.
			requestHolder.remove();
			ContextHolder.bind(null);
		}
	}

	public void destroy() {
	}

	@Override
	public final void accept(String key, String value) {
		ParameterRequest request = (ParameterRequest) requestHolder.get();
		// Outside a filtered request no wrapper is held, and the key and value are dropped.
		if (request != null) {
			request.addParameter(key, value);
		}
	}

	public static void main(String[] args) {
		String url = "rdcp#xxx/xxx/xxx.jsp";
		// Prints the text after the first '#', here xxx/xxx/xxx.jsp.
		int index = url.indexOf("#");
		System.out.println(url.substring(index + 1, url.length()));
	}
}
