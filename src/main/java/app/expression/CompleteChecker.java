/*
 * Answers the completion check by returning AssigneeHelper.isActivitySet() unchanged.
 */
package app.expression;

import com.renletro.bpm.core.assignee.AssigneeHelper;

/**
 * 多实例环节的完成条件：本次已选定后续环节时结束多实例，否则等待全部实例完成
 */
public final class CompleteChecker
{
	public final boolean isCanComplete()
	{
		return AssigneeHelper.isActivitySet();
	}
}
