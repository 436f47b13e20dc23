/*
 * "RU" scope: looks a name up in a static registry of ValueSuppliers and calls the match, so
 * values are computed fresh on every read.
 */
package com.renletro.framework.var;

import java.util.HashMap;
import java.util.Map;

public final class RuntimeVariableAdapter implements VariableAdapter {

	private static Map registry = new HashMap();

	public static void register(String key, ValueSupplier impl) {
		// Registering a key again replaces the earlier supplier.
		registry.put(key, impl);
	}

	@Override
	public final Object getValue(String key) {
		ValueSupplier supplier = (ValueSupplier) registry.get(key);
		// Unregistered names give null.
		return supplier == null ? null : supplier.get();
	}

	@Override
	public final String getScopeName() {
		return "RU";
	}

	@Override
	public final boolean supportsNestedPath() {
		return false;
	}

}
