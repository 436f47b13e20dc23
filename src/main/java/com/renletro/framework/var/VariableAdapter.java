/*
 * Contract for one variable scope, registered with VariableFactory under the name that
 * getScopeName returns.
 */
package com.renletro.framework.var;

public interface VariableAdapter {

	/**
	 * 获取值
	 */
	public Object getValue(String key);

	/**
	 * 获取适配器作用域名称
	 */
	public String getScopeName();

	/**
	 * 是否由适配器自行解析多层路径.
	 * 
	 * 为false时，如路径ROOT.A.B，先由getValue获取ROOT，
	 * 再按路径A.B读取其属性
	 */
	public boolean supportsNestedPath();
}
