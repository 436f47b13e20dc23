/*
 * "CACHE" scope: reads values from one static map that putValue fills, shared by every instance
 * for the life of the class.
 */
package com.renletro.framework.var;

import java.util.HashMap;
import java.util.Map;

public final class CacheVariableAdapter implements VariableAdapter {

    private static final Map cache = new HashMap();

    public static void putValue(String key, Object value) {
        cache.put(key, value);
    }

    @Override
    public final Object getValue(String key) {
        // Returns null for unknown keys and for keys stored with a null value.
        return cache.get(key);
    }

    @Override
    public final String getScopeName() {
        return "CACHE";
    }

    @Override
    public final boolean supportsNestedPath() {
        return false;
    }

}
