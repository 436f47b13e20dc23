package org.activiti.engine.impl.pvm.process;

import java.util.ArrayList;
import java.util.List;

import org.activiti.engine.delegate.ExecutionListener;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class TransitionImpl extends ProcessElementImpl {
	protected ActivityImpl source;
	protected ActivityImpl destination;
	protected List<ExecutionListener> executionListeners = new ArrayList<ExecutionListener>();

	public TransitionImpl(String id) {
		super(id);
	}

	public ActivityImpl getSource() {
		return source;
	}

	public ActivityImpl getDestination() {
		return destination;
	}

	public void setDestination(ActivityImpl destination) {
		this.destination = destination;
	}

	public void addExecutionListener(ExecutionListener executionListener) {
		executionListeners.add(executionListener);
	}

	public List<ExecutionListener> getExecutionListeners() {
		return executionListeners;
	}
}
