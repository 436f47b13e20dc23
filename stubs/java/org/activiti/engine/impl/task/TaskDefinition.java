/*
 * Holds an assignee expression and, for each event name, its task listeners in the order added; an
 * event with no listeners gives null.
 */
package org.activiti.engine.impl.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.Expression;
import org.activiti.engine.delegate.TaskListener;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class TaskDefinition {
	protected Expression assigneeExpression;
	protected Map<String, List<TaskListener>> taskListeners = new HashMap<String, List<TaskListener>>();

	public Expression getAssigneeExpression() {
		return assigneeExpression;
	}

	public void setAssigneeExpression(Expression assigneeExpression) {
		this.assigneeExpression = assigneeExpression;
	}

	public List<TaskListener> getTaskListener(String eventName) {
		return taskListeners.get(eventName);
	}

	public void addTaskListener(String eventName, TaskListener taskListener) {
		List<TaskListener> listeners = taskListeners.get(eventName);
		if (listeners == null) taskListeners.put(eventName, listeners = new ArrayList<TaskListener>());
		listeners.add(taskListener);
	}
}
