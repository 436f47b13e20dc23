/*
 * Holds one assignee id with its main and must flags, both starting as false; AssigneeInfoListener
 * turns them into 1 or 0.
 */
package app.model;

/**
 * 处理人标志集
 * 
 */
public final class AssigneeFlags
{
	private Boolean main=false;
	private Boolean must=false;
	/** 处理人id */
	private String id;
	public final String getId()
	{
		return id;
	}
	public final void setId(String id)
	{
		this.id=id;
	}
	/**
	 * @return the main
	 */
	public final Boolean getMain()
	{
		return this.main;
	}
	/**
	 * @return the must
	 */
	public final Boolean getMust()
	{
		return this.must;
	}
}
