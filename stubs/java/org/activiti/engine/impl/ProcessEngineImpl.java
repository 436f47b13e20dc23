/*
 * Hands out the engine's services: the repository service reads the configuration's deployment
 * cache, and the rest are empty objects made here, whereas Activiti takes every service from its
 * configuration.
 */
package org.activiti.engine.impl;

import org.activiti.engine.FormService;
import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class ProcessEngineImpl implements ProcessEngine {
	protected ProcessEngineConfigurationImpl processEngineConfiguration;
	protected RepositoryService repositoryService;
	protected RuntimeService runtimeService = new RuntimeService() { };
	protected TaskService taskService = new TaskService() { };
	protected IdentityService identityService = new IdentityService() { };
	protected FormService formService = new FormService() { };
	protected HistoryService historyService = new HistoryService() { };

	public ProcessEngineImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
		this.processEngineConfiguration = processEngineConfiguration;
		this.repositoryService = new RepositoryServiceImpl(processEngineConfiguration.getDeploymentCache());
	}

	public RepositoryService getRepositoryService() { return repositoryService; }
	public RuntimeService getRuntimeService() { return runtimeService; }
	public TaskService getTaskService() { return taskService; }
	public IdentityService getIdentityService() { return identityService; }
	public FormService getFormService() { return formService; }
	public HistoryService getHistoryService() { return historyService; }
}
