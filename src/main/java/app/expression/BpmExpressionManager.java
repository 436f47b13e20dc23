/*
 * Builds the expression manager on the given bean map, then adds an AssigneeHelper and a
 * CompleteChecker to that map under __AssigneeHelper and __CompleteChecker.
 */
package app.expression;

import com.renletro.bpm.core.assignee.AssigneeHelper;

import java.util.Map;

import org.activiti.engine.impl.el.ExpressionManager;

/**
 * 流程表达式管理器，向表达式公开 __AssigneeHelper 与 __CompleteChecker
 */
public final class BpmExpressionManager extends ExpressionManager
{
	public BpmExpressionManager(Map beans)
	{
		super(beans);
		beans.put("__AssigneeHelper", new AssigneeHelper());
		beans.put("__CompleteChecker", new CompleteChecker());
	}
}
