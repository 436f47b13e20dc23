/*
 * Task listener that writes activity history. Per-user attributes keyed by task definition key
 * track which process instance an activity was last seen in and the id generated for that activity
 * instance. When a task is the first for its activity in that instance, a BPM_HIS_ACT row is
 * inserted with that id, linked to the parent activity instance of the task being completed. Every
 * task then gets a bpm_his_act_task row tying its task id to the stored activity instance id.
 * Database errors are logged and never propagate to the engine.
 */
package com.renletro.bpm.monitor;

import com.renletro.bpm.engine.activiti.core.ActivitiEngineQuerier;
import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StringHandler;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.core.LogUtil;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

import app.bpm.context.ProcessContext;

/**
 * 流程环节处理监听器
 */
public class ActHisListener implements TaskListener{
    
    /**
     * Prints fixed boolean values; it does not touch the listener.
     */
    public static void main(String[] args) {
        System.out.println(true);
        System.out.println(false);
        System.out.println(false);
        System.out.println(false);
        
        System.out.println(false);
        System.out.println(true);
    }
    
    @Override
    public void notify(DelegateTask delegateTask) {
        boolean isFirst = false;
        // Per-user flag keyed by task definition key; null or false, or a different process instance,
        // marks the first task of that activity for this user.
        Boolean firstFlag = (Boolean) ContextHolder.getUser().getAttribute("_com.renletro.bmp.act_task_first_" + delegateTask.getTaskDefinitionKey());
        Object lastProcInst = ContextHolder.getUser().getAttribute("_com.renletro.bmp.act_proc_inst_" + delegateTask.getTaskDefinitionKey());
        // Example: the first task for key "approve" in instance 100 counts as first; a second
        // "approve" task in 100 reuses the stored id; an "approve" task in instance 200 counts as
        // first again and gets a new id.
        if (firstFlag == null || !firstFlag || !delegateTask.getProcessInstanceId().equals(lastProcInst)) {
            isFirst = true;
            // Set once per process instance, so later tasks with the same definition key skip the BPM_HIS_ACT insert.
            ContextHolder.getUser().setAttribute("_com.renletro.bmp.act_task_first_" + delegateTask.getTaskDefinitionKey(), new Boolean(true));//同环节的任务只插入一条记录
            ContextHolder.getUser().setAttribute("_com.renletro.bmp.act_proc_inst_" + delegateTask.getTaskDefinitionKey(), delegateTask.getProcessInstanceId());
            // This generated id becomes the ID of the BPM_HIS_ACT row and the act_inst_id of every
            // bpm_his_act_task row for this activity instance.
            ContextHolder.getUser().setAttribute("_com.renletro.bmp.act_inst_key_" + delegateTask.getTaskDefinitionKey(), StringUtil.generateId());
        }
        
        //活动
        if (isFirst) {
            try {
                ProcessContext ac = ProcessContext.getCurrent();
                ac.getEngine();
                ActivityImpl activityImpl = ActivitiEngineQuerier.getProcessDefinition(delegateTask.getProcessDefinitionId()).findActivity(delegateTask.getTaskDefinitionKey());
                String parentActivityId = null;
                // With no task being completed, parent_id stays null. Otherwise the completing
                // task's own link row gives the activity instance it belonged to, which chains
                // activity instances into a parent sequence.
                if (ac.getCompletingTask() != null) {
                    parentActivityId = (String) QueryRunner.query("select act_inst_id from bpm_his_act_task where task_id=?", new Object[]{ac.getCompletingTask().getTaskId()}, new StringHandler());
                }
                // Values follow the column list: generated id, definition id, instance id,
                // activity name, activity id, parent activity instance id.
                QueryRunner.update("insert into BPM_HIS_ACT(ID,proc_def_id,pro_inst_id,act_name,act_id,parent_id) values (?,?,?,?,?,?)", (String) ContextHolder.getUser().getAttribute("_com.renletro.bmp.act_inst_key_" + delegateTask.getTaskDefinitionKey()), delegateTask.getProcessDefinitionId(), delegateTask.getProcessInstanceId(), (String) activityImpl.getProperty("name"), activityImpl.getId(), parentActivityId);
            } catch (Exception e) {
                // Any failure in the activity insert is only logged, so the task link insert below
                // still runs.
                LogUtil.errorWithCause("\u5904\u7406\u73af\u8282\u5386\u53f2\u8bb0\u5f55\u51fa\u9519", e);
            }
        }
        
        //任务活动
        try {
            // Runs for every task, first or not, using the activity instance id stored for this
            // definition key.
            QueryRunner.update("insert into bpm_his_act_task(act_inst_id,task_id) values(?,?)", (String) ContextHolder.getUser().getAttribute("_com.renletro.bmp.act_inst_key_" + delegateTask.getTaskDefinitionKey()), delegateTask.getId() );
        } catch (DbException e) {
            LogUtil.errorWithCause("\u5904\u7406\u73af\u8282\u4efb\u52a1\u5173\u7cfb\u5386\u53f2\u8bb0\u5f55\u51fa\u9519", e);
        }
    }
    
}
