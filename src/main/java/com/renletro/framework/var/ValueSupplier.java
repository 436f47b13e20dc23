/*
 * Callback that RuntimeVariableAdapter invokes to produce a variable's current value.
 */
package com.renletro.framework.var;

public interface ValueSupplier {

	/**
	 * 获取值
	 */
	public Object get();

}
