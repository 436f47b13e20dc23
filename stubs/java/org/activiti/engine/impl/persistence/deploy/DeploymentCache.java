package org.activiti.engine.impl.persistence.deploy;

import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class DeploymentCache {
	protected Map<String, ProcessDefinitionEntity> processDefinitionCache = new HashMap<String, ProcessDefinitionEntity>();

	public void addProcessDefinition(ProcessDefinitionEntity processDefinition) {
		processDefinitionCache.put(processDefinition.getId(), processDefinition);
	}

	public ProcessDefinitionEntity findDeployedProcessDefinitionById(String processDefinitionId) {
		ProcessDefinitionEntity processDefinition = processDefinitionCache.get(processDefinitionId);
		if (processDefinition == null)
			throw new IllegalArgumentException("流程定义未部署: " + processDefinitionId);
		return processDefinition;
	}
}
