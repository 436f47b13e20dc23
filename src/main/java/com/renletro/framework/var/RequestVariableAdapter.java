/*
 * "REQUEST" scope: reads attributes of the request that ContextHolder.getRequest() returns,
 * logging a warning and returning null when no request is available.
 */
package com.renletro.framework.var;

import javax.servlet.http.HttpServletRequest;

import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.core.LogUtil;

public final class RequestVariableAdapter implements VariableAdapter {

    @Override
    public final Object getValue(String key) {
        Object value = null;
        HttpServletRequest request = ContextHolder.getRequest();
        if (request == null) {
            LogUtil.warn("当前的Request为空，请确保正确配置了框架");
        } else {
            // Reads attributes only; request parameters are served by the "PARAM" scope.
            value = request.getAttribute(key);
        }
        return value;
    }

    @Override
    public final String getScopeName() {
        return "REQUEST";
    }

    @Override
    public final boolean supportsNestedPath() {
        return false;
    }

}
