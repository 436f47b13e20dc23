/*
 * Stores the loop settings and runs no instances; collectionVariable has no setter here, unlike
 * Activiti's class, which is abstract.
 */
package org.activiti.engine.impl.bpmn.behavior;

import org.activiti.engine.delegate.Expression;
import org.activiti.engine.impl.pvm.delegate.ActivityBehavior;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class MultiInstanceActivityBehavior implements ActivityBehavior {
	protected ActivityImpl activity;
	protected ActivityBehavior innerActivityBehavior;
	protected Expression collectionExpression;
	protected String collectionVariable;
	protected String collectionElementVariable;
	protected Expression completionConditionExpression;

	public MultiInstanceActivityBehavior(ActivityImpl activity, ActivityBehavior innerActivityBehavior) {
		this.activity = activity;
		this.innerActivityBehavior = innerActivityBehavior;
	}

	public Expression getCollectionExpression() { return collectionExpression; }
	public void setCollectionExpression(Expression collectionExpression) { this.collectionExpression = collectionExpression; }
	public String getCollectionVariable() { return collectionVariable; }
	public String getCollectionElementVariable() { return collectionElementVariable; }
	public void setCollectionElementVariable(String collectionElementVariable) { this.collectionElementVariable = collectionElementVariable; }
	public Expression getCompletionConditionExpression() { return completionConditionExpression; }
	public void setCompletionConditionExpression(Expression completionConditionExpression) { this.completionConditionExpression = completionConditionExpression; }
}
