/*
 * Pairs a java.sql.Types code, fixed at creation through of, with a value that only code in this
 * package can set later.
 */
package com.renletro.foundation.dbutil;

import java.sql.Types;

public final class TypedValue {
	private int type;
	private Object value;

	private TypedValue(int type) {
		this.type = type;
	}

	public final static TypedValue of(int type) {
		return new TypedValue(type);
	}

	public final int getType() {
		return type;
	}

	final void setValue(Object value) {
		this.value = value;
	}

	public final Object getValue() {
		return value;
	}
}
