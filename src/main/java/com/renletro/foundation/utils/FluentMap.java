/*
 * A raw HashMap built only through create(), whose putEntry returns the same map so puts can
 * chain.
 */
package com.renletro.foundation.utils;

import java.util.HashMap;

public final class FluentMap extends HashMap {

    private FluentMap() {
    }

    public static FluentMap create() {
        return new FluentMap();
    }

    public FluentMap putEntry(Object name, Object value) {
        put(name, value);
        return this;
    }
}
