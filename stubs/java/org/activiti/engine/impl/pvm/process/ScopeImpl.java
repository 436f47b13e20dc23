package org.activiti.engine.impl.pvm.process;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class ScopeImpl extends ProcessElementImpl {
	protected List<ActivityImpl> activities = new ArrayList<ActivityImpl>();

	public ScopeImpl(String id) {
		super(id);
	}

	public ActivityImpl createActivity(String activityId) {
		ActivityImpl activity = new ActivityImpl(activityId);
		activities.add(activity);
		return activity;
	}

	/** The activity with the given id in this scope or any nested one, or null. */
	public ActivityImpl findActivity(String activityId) {
		for (ActivityImpl activity : activities) {
			if (activity.getId().equals(activityId)) return activity;
			ActivityImpl nested = activity.findActivity(activityId);
			if (nested != null) return nested;
		}
		return null;
	}
}
