package org.activiti.engine.impl.el;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class UelExpressionCondition {
	protected Expression expression;

	public UelExpressionCondition(Expression expression) {
		this.expression = expression;
	}

	public boolean evaluate(DelegateExecution execution) {
		Object result = expression.getValue(execution);
		if (!(result instanceof Boolean))
			throw new IllegalStateException("条件表达式的值不是布尔值: " + result);
		return (Boolean) result;
	}
}
