package app.bpm.copy;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.core.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.ExecutionListener;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * Runs when an execution leaves an activity, and marks the copy record of a user task complete.
 */
public final class CopyCompleteListener implements ExecutionListener
{
	public final void notify(DelegateExecution execution)
	{
		//任务结束后更新数据状态
		if(execution instanceof ExecutionEntity)
		{
			// The source of the transition is the activity that was just left.
			ActivityImpl curr = ((ExecutionEntity)execution).getTransition().getSource();
			String type = StringUtil.asString(curr.getProperty("type"));
			if(!"userTask".equalsIgnoreCase(type)) return;
			else
			{
				// This id was stored by TaskCopyListener's completion branch under the same prefix
				// plus the process instance id and the activity id. When it is empty, nothing is updated.
				String taskCopyId = (String)ContextHolder.getUser().getAttribute(TaskCopyListener.completeKeyPrefix+execution.getProcessInstanceId()+"_"+curr.getId());
				if(!StringUtil.isEmpty(taskCopyId))
					try
					{
						Map data = new HashMap();
						data.put("id",taskCopyId);
						CommonQueryHelper.executeNamed("/com/renletro/bpm/copy/Q_TASK_COPY.xml","Q_COMPLETE_COPY",data);
					}catch(Exception e)
					{
						LogUtil.errorWithCause("更新抄送的状态失败",e);
					}
			}
		}
		
	}
}
