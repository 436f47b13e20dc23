/*
 * "PARAM" scope: reads request parameters from the request that ContextHolder.getUser() returns,
 * logging a warning and returning null when there is none.
 */
package com.renletro.framework.var;

import javax.servlet.http.HttpServletRequest;

import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.core.LogUtil;

public final class ParamVariableAdapter implements VariableAdapter {

    @Override
    public final Object getValue(String key) {
        Object value = null;
        HttpServletRequest request = ContextHolder.getUser();
        if (request == null) {
            LogUtil.warn("当前的Request为空，请确保正确配置了框架");
        } else {
            // The result's shape depends on the count: "?id=5" gives "5", "?id=1&id=2" gives the
            // array {"1","2"}, and an absent name gives null.
            String[] params = request.getParameterValues(key);
            if ((params == null) || (params.length == 0)) {
                value = null;
            } else if (params.length == 1) {
                value = params[0];
            } else {
                value = params;
            }
        }
        return value;
    }

    @Override
    public final String getScopeName() {
        return "PARAM";
    }

    @Override
    public final boolean supportsNestedPath() {
        return false;
    }

}
