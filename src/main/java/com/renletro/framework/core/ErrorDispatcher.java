package com.renletro.framework.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands an error to the handler of the given type: "ftl" renders a template, "jsp" forwards; any
 * other type is left unhandled.
 */
public final class ErrorDispatcher {

	public static boolean handleError(String type, Throwable exception, HttpServletRequest request,
			HttpServletResponse response, Map options) {
		ErrorHandler handler = "ftl".equalsIgnoreCase(type) ? new FtlErrorHandler()
				: "jsp".equalsIgnoreCase(type) ? new JspErrorHandler() : null;
		return handler != null && handler.handle(exception, request, response, options);
	}

	public static String getStackTrace(Throwable exception) {
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}
}
