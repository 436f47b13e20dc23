/*
 * Builds an Activiti standalone engine configuration from the shared database settings, then swaps
 * in an expression manager over the configuration's beans and registers the post-parse listener
 * that rewrites assignee and flow expressions.
 */
package com.renletro.bpm.engine.activiti.core;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.utils.ResourceConfig;

import app.expression.BpmExpressionManager;

import java.util.ArrayList;
import java.util.List;

import org.activiti.engine.impl.bpmn.parser.BpmnParseListener;
import org.activiti.engine.impl.cfg.StandaloneProcessEngineConfiguration;

/**
 * 流程引擎配置， 此类用于配置：公共表达式，任务监听器 ， 活动监听器， 数据源 .
 */
public class ActivitiEngineConfiguration extends StandaloneProcessEngineConfiguration {

	/**
	 * 实例化一个引擎的配置文件，同时绑定自定义的表达式
	 */
	public ActivitiEngineConfiguration() {
		// data source 
        ResourceConfig resourceConfig = DBManager.getConfig();
        // Missing keys fall back to empty strings instead of failing here.
        this.setJdbcDriver(resourceConfig.readString("driver_class", ""));
        this.setJdbcUrl(resourceConfig.readString("url", ""));
        this.setJdbcUsername(resourceConfig.readString("username", ""));
        this.setJdbcPassword(resourceConfig.readString("password", ""));
        // general setting.
        this.setDatabaseSchemaUpdate("true");
        // Schema update "true" above lets Activiti create or update its tables when the engine is
        // built; the job executor and Activiti's identity tables are switched off.
        this.setJobExecutorActivate(false);
        this.setDbIdentityUsed(false);
        // The bean map must exist before the expression manager is built over it.
        if (beans == null) {
            this.initBeans();
        }
        this.setExpressionManager(new BpmExpressionManager(getBeans()));
        
        List<BpmnParseListener> postParseListeners = new ArrayList<BpmnParseListener>();
        // This must follow setExpressionManager so the listener compiles its expressions with the
        // custom manager.
        postParseListeners.add(new ActivitiPostBpmnParseListener(getExpressionManager()));
		this.setPostParseListeners(postParseListeners) ;
        
	}
	
	public static void main(String[] args) {
		//快速初始化流程引擎
		new ActivitiEngineConfiguration().buildProcessEngine();
	}
}
