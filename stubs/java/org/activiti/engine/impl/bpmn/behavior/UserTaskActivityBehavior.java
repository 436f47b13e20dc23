package org.activiti.engine.impl.bpmn.behavior;

import org.activiti.engine.impl.pvm.delegate.ActivityBehavior;
import org.activiti.engine.impl.task.TaskDefinition;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class UserTaskActivityBehavior implements ActivityBehavior {
	protected TaskDefinition taskDefinition;

	public UserTaskActivityBehavior(TaskDefinition taskDefinition) {
		this.taskDefinition = taskDefinition;
	}

	public TaskDefinition getTaskDefinition() {
		return taskDefinition;
	}
}
