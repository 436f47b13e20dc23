package org.activiti.engine.impl.context;

import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class Context {
	private static final ThreadLocal<ProcessEngineConfigurationImpl> configuration = new ThreadLocal<ProcessEngineConfigurationImpl>();

	public static void setProcessEngineConfiguration(ProcessEngineConfigurationImpl processEngineConfiguration) {
		configuration.set(processEngineConfiguration);
	}
}
