package app.bpm.copy;

import com.renletro.bpm.core.assignee.AssigneeHelper;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.core.LogUtil;
import com.renletro.framework.core.LoginManager;
import com.renletro.framework.core.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;

/**
 * The event string given to the constructor picks the branch. Only "create", in any case, creates
 * records; every other event completes them.
 */
public final class TaskCopyListener implements TaskListener
{
	private static String createKeyPrefix = "com.renletro.bmp.task_copy_id_";
	/**
	 * This field is package-visible so that CopyCompleteListener builds the same key. Every key
	 * appends the process instance id and the task definition key to its prefix.
	 */
	static String completeKeyPrefix = "com.renletro.bmp.task_copy_id_2_";
	/** 执行任务监听事件	 */
	private String event = "create";
	
	public TaskCopyListener(String event)
	{
		this.event=event;
	}
	/** 执行任务监听 */
	public final synchronized void notify(DelegateTask task)
	{
		if("create".equalsIgnoreCase(this.event))
		{
			List receivers = AssigneeHelper.getCopyReceivers(task.getTaskDefinitionKey());
			String copyKey = createKeyPrefix + task.getProcessInstanceId() + "_" + task.getTaskDefinitionKey();
			// This is a copy id saved by an earlier create for the same activity of this process
			// instance in this user's context.
			String taskCopyId = (String) ContextHolder.getUser().getAttribute(copyKey);
			//如果本次未分发抄送人，且尚未创建过抄送记录，则跳过
			if((receivers==null || receivers.size()==0)&& StringUtil.isEmpty(taskCopyId)) return;
			else
			{
				try
				{
					Map data = new HashMap();
					data.put("act_id", task.getTaskDefinitionKey());
					data.put("proc_inst_id", task.getProcessInstanceId());
					data.put("task_inst_id", task.getId());
					data.put("receiver_id", receivers);
					// 是否是第一次创建
					if(!StringUtil.isEmpty(taskCopyId)) data.put("task_copy_id",taskCopyId);
					else
					{
						// 业务键值
						String businessKey = task.getExecution().getProcessBusinessKey();
						// Removes the first "processInstanceId:" from the business key. For
						// example, "42:A-7" with instance 42 becomes "A-7".
						if(!StringUtil.isEmpty(businessKey)) data.put("business_key", businessKey.replaceFirst(task.getProcessInstanceId() + ":", ""));
						UserInfo user = LoginManager.getCurrentUser();
						data.put("from_user", user == null ? null : user.getUserId());
					}
					// The id stored below is whatever data holds under task_copy_id after this
					// call.
					CommonQueryHelper.executeNamed("/com/renletro/bpm/copy/Q_TASK_COPY.xml","Q_CREATE_TASK_COPY", data);
					// 如果接收者存在，写入过程id
					if (receivers != null && receivers.size() > 0)
					{
						// The id is remembered only when receivers were given, so a later create
						// for the same activity sends that id.
						AssigneeHelper.clearCopyReceiverCache(null);
						ContextHolder.getUser().setAttribute(copyKey, data.get("task_copy_id"));
					}
				}catch(Exception e)
				{
					LogUtil.errorWithCause("创建抄送记录失败", e);
				}
			}
		}
		else
		{
			try
			{
				Map data = new HashMap();
				data.put("task_inst_id",task.getId());
				Integer count = (Integer)CommonQueryHelper.executeNamed("/com/renletro/bpm/copy/Q_TASK_COPY.xml","Q_COMPLETE_EXECUTION_COPY",data);
				// A count of zero or less means there are no copy rows for this task instance.
				if(count<=0) return; //没有抄送人
				//获取是否已经更新执行信息
				String completedCopyId = (String)ContextHolder.getUser().getAttribute(completeKeyPrefix+task.getProcessInstanceId()+"_"+task.getTaskDefinitionKey());
				// Only the first completion for each activity of a process instance in the user's
				// context stores an id.
				if(!StringUtil.isEmpty(completedCopyId)) return;// 已存在，则返回
				//从数据库中获取过程标识
				String taskCopyId = (String)CommonQueryHelper.executeNamed("/com/renletro/bpm/copy/Q_TASK_COPY.xml","Q_GET_TASK_COPY_ID",data);
				// CopyCompleteListener reads this key when the execution leaves the activity.
				ContextHolder.getUser().setAttribute(completeKeyPrefix+task.getProcessInstanceId()+"_"+task.getTaskDefinitionKey(),taskCopyId);
			}catch(Exception e)
			{
				LogUtil.errorWithCause("处理抄送任务发生错误", e);
			}
		}
	}
}
