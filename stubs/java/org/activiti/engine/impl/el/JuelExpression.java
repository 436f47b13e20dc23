package org.activiti.engine.impl.el;

import javax.el.ValueExpression;

import org.activiti.engine.delegate.Expression;
import org.activiti.engine.delegate.VariableScope;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class JuelExpression implements Expression {
	protected String expressionText;
	protected ValueExpression valueExpression;
	protected ExpressionManager expressionManager;

	public JuelExpression(ValueExpression valueExpression, ExpressionManager expressionManager, String expressionText) {
		this.valueExpression = valueExpression;
		this.expressionManager = expressionManager;
		this.expressionText = expressionText;
	}

	public Object getValue(VariableScope variableScope) {
		return valueExpression.getValue(expressionManager.getElContext(variableScope));
	}

	public String getExpressionText() {
		return expressionText;
	}
}
