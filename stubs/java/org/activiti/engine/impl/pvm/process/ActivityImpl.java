package org.activiti.engine.impl.pvm.process;

import org.activiti.engine.impl.pvm.delegate.ActivityBehavior;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class ActivityImpl extends ScopeImpl {
	protected ActivityBehavior activityBehavior;

	public ActivityImpl(String id) {
		super(id);
	}

	public TransitionImpl createOutgoingTransition(String transitionId) {
		TransitionImpl transition = new TransitionImpl(transitionId);
		transition.source = this;
		return transition;
	}

	public ActivityBehavior getActivityBehavior() {
		return activityBehavior;
	}

	public void setActivityBehavior(ActivityBehavior activityBehavior) {
		this.activityBehavior = activityBehavior;
	}
}
