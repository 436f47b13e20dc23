/*
 * Query service over the engine's repository; getProcessDefinition looks up a deployed definition
 * through the repositoryService it inherits.
 */
package com.renletro.bpm.engine.activiti.core;

import org.activiti.engine.impl.RepositoryServiceImpl;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;

import app.bpm.context.ProcessVariables;

/**
 * 流程数据查询服务,该类专门处理对流程数据，引擎数据的查询
 */
public class ActivitiEngineQuerier extends ActivitiEngineHolder implements ProcessVariables {
	
	public static ProcessDefinitionEntity getProcessDefinition(final String processKey)
	{
		// The cast requires the concrete RepositoryServiceImpl; the string is passed to
		// getDeployedProcessDefinition unchanged.
		final RepositoryServiceImpl repService = (RepositoryServiceImpl)repositoryService ;
		return (ProcessDefinitionEntity)repService.getDeployedProcessDefinition(processKey);
	}
	
	public static void main(String[] args) {
		new ActivitiEngineQuerier() ;
	}

}
