/*
 * "GLOBAL" scope: reads servlet-context attributes, reaching the context through the current
 * session from ContextHolder.
 */
package com.renletro.framework.var;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import com.renletro.framework.core.ContextHolder;

public final class GlobalVariableAdapter implements VariableAdapter {

    static {
        new HashMap();
    }

    @Override
    public final Object getValue(String key) {
        HttpSession session = ContextHolder.getSession();
        // With no session there is no context, so the lookup returns null instead of failing.
        ServletContext servletContext = (session == null) ? null : session.getServletContext();
        return servletContext != null ? servletContext.getAttribute(key) : null;
    }

    @Override
    public final String getScopeName() {
        return "GLOBAL";
    }

    @Override
    public final boolean supportsNestedPath() {
        return false;
    }

}
