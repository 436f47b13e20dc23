package com.renletro.framework.commonquery.config;

/**
 * Query执行参数. 此类会在执行Query实例的过程中被用来传递行参.<br>
 * 可以读取QueryName参数, 来获得Query的名称; 可以读取Values参数, 来获得用来参与运作的行参值.
 */
public final class QueryArgs {
	/**
	 * 设置QueryName.
	 * @param name QueryName. 即Query名称
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回QueryName. 即Query名称.
	 * @return QueryName
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * 设置本次执行所需的行参集合.
	 * @param values 参数集合
	 */
	public final void setValues(Object[] values) {
		// The caller's array reference is kept as is, so later changes to it are seen here.
		this.values = values;
	}

	/** 
	 * 返回用来参与运作的行参值集合
	 * @return Object[]
	 */
	public final Object[] getValues() {
		return this.values;
	}

	/** QueryName. 即Query名称 */
	private String name = "";

	/** Values argument */
	private Object[] values;

}
