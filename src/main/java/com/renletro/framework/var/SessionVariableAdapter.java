/*
 * "SESSION" scope: reads attributes of the session that ContextHolder.getSession() returns,
 * logging a warning and returning null when there is no session.
 */
package com.renletro.framework.var;

import javax.servlet.http.HttpSession;

import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.core.LogUtil;

public final class SessionVariableAdapter implements VariableAdapter {

    @Override
    public final Object getValue(String key) {
        Object value = null;
        HttpSession session = ContextHolder.getSession();
        if (session == null) {
            LogUtil.warn("当前的Session为空，请确保正确配置了框架");
        } else {
            // Returns null for attributes not set in this session.
            value = session.getAttribute(key);
        }
        return value;
    }

    @Override
    public final String getScopeName() {
        return "SESSION";
    }

    @Override
    public final boolean supportsNestedPath() {
        return false;
    }

}
