/*
 * Standalone check against Activiti's history table: it loads the activity instances of one fixed
 * process instance and prints whether the instance has exactly two of them and one is an
 * unfinished user task.
 */
package com.renletro.bpm.monitor;

import com.renletro.bpm.engine.activiti.core.ActivitiEngine;
import com.renletro.bpm.engine.activiti.core.ActivitiEngineHolder;
import com.renletro.foundation.dbutil.QueryRunner;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 流程监控类
 * @file ProcessMonitor类
 */
public class ProcessMonitor extends ActivitiEngineHolder {
    
    public static void main(String[] args) {
        ActivitiEngine engine = new ActivitiEngine();

        Boolean tmpResult = false;
        List hisActInstList = (List)QueryRunner.query("select actinst.act_type_,actinst.end_time_ from ACT_HI_ACTINST actinst where actinst.proc_inst_id_ = ?", new Object[]{"2725"}, new HisActivityRowMapper());
        // Only a list of exactly two rows is examined; any other count, or a null list, leaves the
        // result false.
        if (hisActInstList != null && hisActInstList.size() == 2) {
            Map hisActInst;
            
            for (Iterator iterator = hisActInstList.iterator(); iterator.hasNext();) {
                hisActInst = (Map) iterator.next();
                // Example: rows [startEvent, ended] and [userTask, end_time_ null] give true; if
                // the userTask has an end time, the result stays false.
                if (hisActInst.get("act_type_").equals("userTask"))
                    if (hisActInst.get("end_time_") == null) {
                        tmpResult = true;
                        break;
                    }
            }
        }
        System.out.println(tmpResult);
    }
}
