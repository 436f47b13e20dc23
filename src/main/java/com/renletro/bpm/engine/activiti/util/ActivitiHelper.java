/*
 * Static helpers around Activiti activities and the assignee selector query; initializing the
 * class also constructs an ActivitiEngine.
 */
package com.renletro.bpm.engine.activiti.util;

import com.renletro.bpm.engine.activiti.core.ActivitiEngine;
import com.renletro.foundation.dbutil.DbException;
import com.renletro.framework.commonquery.CommonQueryHelper;
import app.model.StringHolder;

import java.util.List;

import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * Activiti的工具类
 * @file ActiviTiHelper类
 */
public class ActivitiHelper {
    static {
        // Runs once, when ActivitiHelper is first initialized, before any helper method executes.
        new ActivitiEngine();
    }
    
    //判断是否是网关
    public static Boolean isGateway(ActivityImpl currentActivity) {
        // Matches any activity whose "type" property contains "Gateway", e.g. "exclusiveGateway"
        // gives true and "userTask" gives false; a null type property throws NullPointerException.
        if (currentActivity.getProperty("type").toString().indexOf("Gateway") >= 0) {
            
            return true;
            
        } else {
            
            return false;
            
        }
    }
    
   
    
    /**
     * 查询处理人选择器列表,出错时返回null
     */
    private static List loadSelectors() {
        List list = null;
        try {
            // Each element of the returned list is a StringHolder whose value is one row's
            // userListDS column (see SelectorRowMapper); a DbException is printed and leaves list
            // null.
            list = (List) CommonQueryHelper.executeWithHandler("/com/renletro/bpm/core/assignee/Q_BPM_ASSIGNEE.xml", "Q_BPM_ASSIGNEE_SELECTOR_VIEW_LIST", null, new SelectorRowMapper());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    public static void main(String[] args) {
        List list = loadSelectors();
        // Prints the userListDS value of every selector row.
        for (Object v : list) {
            StringHolder holder = (StringHolder) v;
            System.out.println(holder.getValue());
        }
    }
    
}
