/*
 * Builds a single Activiti process engine the first time the class is initialized, and shares it
 * across all subclasses. Static fields initialize in source order: the configuration, then the
 * engine built from it, then the repository service taken from that engine. The static block runs
 * after all three fields are set.
 */
package com.renletro.bpm.engine.activiti.core;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;

/**
 * @file Holder类
 */
public class ActivitiEngineHolder {
    private static ActivitiEngineConfiguration engineConfiguration = new ActivitiEngineConfiguration(); //创建工作实体引擎配置器
    
    /**
     * Depends on engineConfiguration already being assigned, so this field must stay below it.
     */
    private static ProcessEngine processEngine                     = engineConfiguration.buildProcessEngine(); //创建工作实体引擎
    
    public static RepositoryService repositoryService              = processEngine.getRepositoryService(); //建立repositoryService
    
    //预先取得引擎的各项服务
    static {
        // The services are requested once and their results are not stored; only repositoryService
        // is held in a field.
        processEngine.getIdentityService();
        
        processEngine.getRuntimeService();
        
        processEngine.getTaskService();
        
        processEngine.getFormService();
        
        processEngine.getHistoryService();
    }
}
