package org.activiti.engine.impl.persistence.entity;

import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.impl.pvm.process.TransitionImpl;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class ExecutionEntity implements DelegateExecution {
	protected String businessKey;
	protected String processInstanceId;
	protected TransitionImpl transition;
	protected Map<String, Object> variables = new HashMap<String, Object>();

	public String getProcessBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	/** The transition being taken, while the execution takes it. */
	public TransitionImpl getTransition() {
		return transition;
	}

	public void setTransition(TransitionImpl transition) {
		this.transition = transition;
	}

	public Object getVariable(String variableName) {
		return variables.get(variableName);
	}

	public boolean hasVariable(String variableName) {
		return variables.containsKey(variableName);
	}

	public void setVariable(String variableName, Object value) {
		variables.put(variableName, value);
	}
}
