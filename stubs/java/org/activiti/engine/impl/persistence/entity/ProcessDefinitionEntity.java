package org.activiti.engine.impl.persistence.entity;

import org.activiti.engine.impl.pvm.process.ScopeImpl;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class ProcessDefinitionEntity extends ScopeImpl {
	public ProcessDefinitionEntity(String id) {
		super(id);
	}
}
