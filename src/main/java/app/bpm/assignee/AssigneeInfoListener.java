/*
 * Records an assignee's flags when a task event reaches this listener. It reads the driven info
 * from the current process context and goes on only if the task's definition key matches a driven
 * activity. It then needs the task's assignee to match one of the driven assignee entries. On a
 * match it writes the task id, assignee and the main and must flags (as 1 or 0) through the named
 * query Q_ADD_ASSIGNEE_INFO. A write failure is logged and does not stop the task.
 */
package app.bpm.assignee;

import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.core.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;

import app.model.AssigneeFlags;
import app.model.FlagDefaults;

import app.bpm.context.ProcessContext;

public final class AssigneeInfoListener implements TaskListener
{
	/** 处理人信息监听 */
	public final void notify(DelegateTask task)
	{
		ProcessContext pctx = ProcessContext.getCurrent();
		if(pctx==null || pctx.getDrivenInfo()==null) return;
		List acts = pctx.getDrivenInfo().getActivities();
		if(acts==null || acts.isEmpty()) return;
		// Finding one matching activity is enough, so the loop stops at the first id equal to the
		// task's definition key.
		boolean matched=false;
		for(Iterator iter=acts.iterator();iter.hasNext();)
		{
			FlagDefaults acti=(FlagDefaults)iter.next();
			//驱动任务一致
			if(task.getTaskDefinitionKey().equals(acti.getId())){ matched=true; break; }
		}
		if(!matched) return;
		List assignees = pctx.getDrivenInfo().getAssignees();
		if(assignees==null || assignees.isEmpty()) return;
		AssigneeFlags flags = null;
		for(Iterator iter2=assignees.iterator();iter2.hasNext();)
		{
			AssigneeFlags flagi=(AssigneeFlags)iter2.next();
			//处理人一致
			if(task.getAssignee()!=null && task.getAssignee().equals(flagi.getId())){
				flags=flagi;
				break;
			}
		}
		if(flags!=null)
		{
			//写入结果集
			Map data = new HashMap();
			data.put("task_id", task.getId());
			data.put("assignee",task.getAssignee());
			// The Boolean flags unbox to int, so main=true gives 1 and the default false gives 0.
			data.put("main_flag", flags.getMain().booleanValue()?1:0);
			data.put("must_flag", flags.getMust().booleanValue()?1:0);
			try
			{
				CommonQueryHelper.executeNamed("/com/renletro/bpm/assignee/Q_ASSIGNEE.xml","Q_ADD_ASSIGNEE_INFO", data);
			}
			catch (Exception e)
			{
				LogUtil.errorWithCause("写入处理人员信息失败",e);
			}
		}
	}
}
