package com.renletro.framework.core;

import com.renletro.foundation.utils.ResourceConfig;
import com.renletro.framework.commonquery.proc.ScriptProcessor;
import com.renletro.framework.module.deploy.DeployManager;
import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.framework.var.VariableRegistrar;
import com.renletro.module.ModuleConfig;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the framework in the servlet container: the web root of the settings becomes the
 * context's real path, then the module configuration, the variables, the module manager and the
 * deploy manager.
 */
public final class StartupListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		String webRoot = new File(event.getServletContext().getRealPath("/")).getPath();
		ResourceConfig.getInstance("framework.properties").getProperties().setProperty("web-root", webRoot);
		ResourceConfig.getInstance("framework.properties").getProperties().setProperty("monitor-root", webRoot);
		ModuleConfig.init(webRoot, "module.config.xml");
		ScriptProcessor.setScriptRoot(webRoot + "/WEB-INF/scripts");
		new VariableRegistrar().registerAdapters();
		ModuleManager.getInstance();
		DeployManager.getInstance();
	}

	public void contextDestroyed(ServletContextEvent event) {
	}
}
