/*
 * Stands in for a servlet request and the engine's task objects. bind builds dynamic proxies over
 * plain maps for parameters, request attributes and session attributes. It wraps the request in a
 * ParameterRequest and binds that to ContextHolder. task returns a DelegateTask whose getters
 * answer from its arguments.
 */
package com.renletro.bpm;

import com.renletro.foundation.utils.ParameterRequest;
import com.renletro.framework.core.ContextHolder;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.DelegateTask;

/** A bound request (attributes and a session kept in maps) and tasks handed over as the engine would. */
public final class BpmSupport {

	/**
	 * params alternate name and value, so bind("a", "1") gives parameter a with the single value
	 * 1; an odd count throws ArrayIndexOutOfBoundsException at the last name.
	 */
	public static ParameterRequest bind(String... params) {
		final Map<String, String[]> parameters = new HashMap<String, String[]>();
		for (int i = 0; i < params.length; i += 2)
			parameters.put(params[i], new String[] { params[i + 1] });
		final Map<String, Object> attributes = new HashMap<String, Object>(), sessionAttributes = new HashMap<String, Object>();
		// The session answers getAttribute and setAttribute from its map and returns null for
		// every other method.
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(BpmSupport.class.getClassLoader(), new Class[] { HttpSession.class },
				(proxy, m, args) -> m.getName().equals("getAttribute") ? sessionAttributes.get(args[0])
						: m.getName().equals("setAttribute") ? sessionAttributes.put((String) args[0], args[1]) : null);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(BpmSupport.class.getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "getParameterMap": return parameters;
					// getParameter returns the first value, or null for an unknown name.
					case "getParameter": return parameters.containsKey(args[0]) ? parameters.get(args[0])[0] : null;
					case "getAttribute": return attributes.get(args[0]);
					case "setAttribute": return attributes.put((String) args[0], args[1]);
					case "getSession": return session;
					// A fixed URL, for code that reads the request URL.
					case "getRequestURL": return new StringBuffer("http://localhost/");
					// Every method not listed above returns null.
					default: return null;
					}
				});
		ParameterRequest bound = new ParameterRequest(request, false);
		ContextHolder.bind(bound);
		return bound;
	}

	/**
	 * Only the six getters below are answered from the arguments; the execution may be null, as in
	 * tests that fire task listeners without one.
	 */
	public static DelegateTask task(final String id, final String key, final String procInstId, final String procDefId, final String assignee,
			final DelegateExecution execution) {
		return new DelegateTask() {
			public String getId() { return id; }
			public String getAssignee() { return assignee; }
			public String getTaskDefinitionKey() { return key; }
			public String getProcessInstanceId() { return procInstId; }
			public String getProcessDefinitionId() { return procDefId; }
			public DelegateExecution getExecution() { return execution; }
		};
	}
}
