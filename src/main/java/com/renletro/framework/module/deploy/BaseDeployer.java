/*
 * Default deployer used by the catch-all rule: it copies the file as-is, while the Java and script
 * deployers override deploy.
 */
package com.renletro.framework.module.deploy;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.bpm.context.ProcessVariables;

/**
 * 源文件部署工具
 *
 */
public class BaseDeployer implements ProcessVariables {
	private Log log = LogFactory.getLog(getClass());
	
	public BaseDeployer(){
	}

	/**
	 * 部署文件：复制到目标位置，保留修改时间
	 */
	public void deploy(File src, File dest) throws Exception {
		// commons-io creates missing parent directories of dest.
		FileUtils.copyFile(src, dest);
	}
	
}
