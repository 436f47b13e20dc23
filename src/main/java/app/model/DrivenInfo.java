/*
 * Holds two mutable lists, activities and assignees, that callers fill through the getters; both
 * start empty.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 驱动信息：本次驱动的环节(FlagDefaults)及其处理人标志(AssigneeFlags)
 */
public final class DrivenInfo
{
	private List activities = new ArrayList();
	private List assignees = new ArrayList();
	public final List getActivities()
	{
		return activities;
	}
	public final List getAssignees()
	{
		return assignees;
	}
}
