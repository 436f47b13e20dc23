package org.activiti.engine.delegate;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public interface DelegateExecution extends VariableScope {
	String getProcessBusinessKey();

	String getProcessInstanceId();
}
