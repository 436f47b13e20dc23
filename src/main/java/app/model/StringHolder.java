/*
 * A mutable holder for one string value, which starts as null.
 */
package app.model;

public final class StringHolder
{
	private String value;
	/**
	 * 取值
	 */
	public final String getValue()
	{
		return value;
	}
	/**
	 * 存值
	 */
	public final void setValue(String value)
	{
		this.value=value;
	}
}
