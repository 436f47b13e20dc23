package com.renletro.framework.module.deploy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.bpm.context.ProcessVariables;

/**
 * 源文件部署工具
 *
 */
public class BaseDeployer implements ProcessVariables {
	private Log log = LogFactory.getLog(getClass());
	
	/**
	 * Default deployer, also used for the catch-all "*" rule.
	 */
	public BaseDeployer(){
	}
	
}
