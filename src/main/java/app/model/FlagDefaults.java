/*
 * Holds the id of one driven activity, compared with a task's definition key.
 */
package app.model;

/**
 * 驱动环节
 */
public final class FlagDefaults
{
	/** 环节id */
	private String id;
	public FlagDefaults()
	{
		Boolean.valueOf(false);
		Boolean.valueOf(true);
	}
	public final String getId()
	{
		return id;
	}
	public final void setId(String id)
	{
		this.id=id;
	}
}
