package org.activiti.engine.impl;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.impl.persistence.deploy.DeploymentCache;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class RepositoryServiceImpl implements RepositoryService {
	protected DeploymentCache deploymentCache;

	public RepositoryServiceImpl(DeploymentCache deploymentCache) {
		this.deploymentCache = deploymentCache;
	}

	public DeploymentCache getDeploymentCache() {
		return deploymentCache;
	}

	public ProcessDefinitionEntity getDeployedProcessDefinition(String processDefinitionId) {
		return deploymentCache.findDeployedProcessDefinitionById(processDefinitionId);
	}
}
