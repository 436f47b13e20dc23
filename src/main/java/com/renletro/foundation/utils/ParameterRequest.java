/*
 * Wraps a servlet request with its own modifiable copy of the parameter map, so parameters can be
 * read and added without touching the wrapped request's map. getFirstParameter, addParameter and
 * the map returned by getParams all work on that one copy, so changes made through any of them
 * show in the others.
 */
package com.renletro.foundation.utils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.logging.LogFactory;

public final class ParameterRequest extends HttpServletRequestWrapper {
    private static String timeFormat = "kk:mm:ss";
    private static String dateFormat = "yyyy-MM-dd";
    private static String dateTimeFormat = dateFormat + " " + timeFormat;
    private static String timeRegex = "(0[0-9]|1[0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])";
    private static String dateRegex = "(19[0-9][0-9]|20[0-9][0-9])-([1-9]|0[1-9]|1[0-2])-(0[1-9]|[1-2][0-9]|3[0-1])";
    private static String dateTimeRegex = dateRegex + "\\s" + timeRegex;
    private Map parameters;

    public ParameterRequest(HttpServletRequest request, boolean autoCommit) {
        super(request);
        LogFactory.getLog(getClass());
        this.parameters = null;

        // Keeps a modifiable copy of the map the wrapped request returns.
        this.parameters = new HashMap(request.getParameterMap());

        super.getRequestURI();
        super.getRequestURL();
    }

    private void putValues(String key, String... paramValues) {
        this.parameters.put(key, paramValues);
    }

    /**
     * Returns null when the key is absent or maps to an empty array; otherwise returns the first
     * value.
     */
    public String getFirstParameter(String key) {
        String[] paramValues = (String[]) this.parameters.get(key);
        return (paramValues == null) || (paramValues.length == 0) ? null : paramValues[0];
    }

    public Map getParams() {
        return this.parameters;
    }

    /**
     * A key not yet present gets the given values array as is; for an existing key a new array one
     * longer replaces the old, e.g. ['a'] becomes ['a', values[0]].
     */
    public void addParameter(String key, String... values) {
        String[] keyValues = (String[]) this.parameters.get(key);
        if (keyValues == null) {
            putValues(key, values);
        } else {
            String[] targetValues = new String[keyValues.length + 1];
            System.arraycopy(keyValues, 0, targetValues, 0, keyValues.length);
            System.arraycopy(values, 0, targetValues, keyValues.length, 1);
            putValues(key, targetValues);
        }
    }
}
