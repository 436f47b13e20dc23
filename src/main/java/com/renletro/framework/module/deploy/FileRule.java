package com.renletro.framework.module.deploy;

import java.util.regex.Pattern;

/**
 * 对特定类型文件进行处理的部署规则
 *
 */
final class FileRule {
	final Pattern pattern;
	final BaseDeployer deployer;
	
	/**
	 * The manager argument is not kept.
	 */
	FileRule(DeployManager master, String regex, BaseDeployer deployer){
		this.pattern = Pattern.compile(regex);
		this.deployer = deployer;
	}
	
	
}
