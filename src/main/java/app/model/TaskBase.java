/*
 * Base class holding a task id, null until setTaskId is called.
 */
package app.model;

/**
 * 任务基类
 */
public abstract class TaskBase
{
	private String taskId;
	public final String getTaskId()
	{
		return taskId;
	}
	public final void setTaskId(String taskId)
	{
		this.taskId=taskId;
	}
}
