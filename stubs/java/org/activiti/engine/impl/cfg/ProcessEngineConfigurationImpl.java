/*
 * Holds engine settings and builds an engine without touching any database.
 */
package org.activiti.engine.impl.cfg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.impl.ProcessEngineImpl;
import org.activiti.engine.impl.bpmn.parser.BpmnParseListener;
import org.activiti.engine.impl.delegate.DelegateInterceptor;
import org.activiti.engine.impl.el.ExpressionManager;
import org.activiti.engine.impl.persistence.deploy.DeploymentCache;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public abstract class ProcessEngineConfigurationImpl {
	protected String jdbcDriver;
	protected String jdbcUrl;
	protected String jdbcUsername;
	protected String jdbcPassword;
	protected String databaseSchemaUpdate = "false";
	protected boolean jobExecutorActivate;
	protected boolean isDbIdentityUsed = true;
	protected Map<Object, Object> beans;
	protected ExpressionManager expressionManager;
	protected List<BpmnParseListener> postParseListeners;
	protected DelegateInterceptor delegateInterceptor;
	protected DeploymentCache deploymentCache = new DeploymentCache();

	/**
	 * Only a missing expression manager is created here, over beans, which may still be null; the
	 * JDBC, schema, job executor, parse listener and interceptor settings are stored but never
	 * applied, whereas Activiti's build initialises all of them.
	 */
	public ProcessEngine buildProcessEngine() {
		if (expressionManager == null) expressionManager = new ExpressionManager(beans);
		return new ProcessEngineImpl(this);
	}

	protected void initBeans() {
		if (beans == null) beans = new HashMap<Object, Object>();
	}

	public Map<Object, Object> getBeans() { return beans; }
	public ExpressionManager getExpressionManager() { return expressionManager; }
	public List<BpmnParseListener> getPostParseListeners() { return postParseListeners; }
	public DeploymentCache getDeploymentCache() { return deploymentCache; }

	public ProcessEngineConfigurationImpl setJdbcDriver(String jdbcDriver) { this.jdbcDriver = jdbcDriver; return this; }
	public ProcessEngineConfigurationImpl setJdbcUrl(String jdbcUrl) { this.jdbcUrl = jdbcUrl; return this; }
	public ProcessEngineConfigurationImpl setJdbcUsername(String jdbcUsername) { this.jdbcUsername = jdbcUsername; return this; }
	public ProcessEngineConfigurationImpl setJdbcPassword(String jdbcPassword) { this.jdbcPassword = jdbcPassword; return this; }
	public ProcessEngineConfigurationImpl setDatabaseSchemaUpdate(String databaseSchemaUpdate) { this.databaseSchemaUpdate = databaseSchemaUpdate; return this; }
	public ProcessEngineConfigurationImpl setJobExecutorActivate(boolean jobExecutorActivate) { this.jobExecutorActivate = jobExecutorActivate; return this; }
	public ProcessEngineConfigurationImpl setDbIdentityUsed(boolean isDbIdentityUsed) { this.isDbIdentityUsed = isDbIdentityUsed; return this; }
	public ProcessEngineConfigurationImpl setExpressionManager(ExpressionManager expressionManager) { this.expressionManager = expressionManager; return this; }
	public ProcessEngineConfigurationImpl setPostParseListeners(List<BpmnParseListener> postParseListeners) { this.postParseListeners = postParseListeners; return this; }
	public ProcessEngineConfigurationImpl setDelegateInterceptor(DelegateInterceptor delegateInterceptor) { this.delegateInterceptor = delegateInterceptor; return this; }
}
