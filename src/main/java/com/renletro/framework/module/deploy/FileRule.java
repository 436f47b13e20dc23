package com.renletro.framework.module.deploy;

/**
 * 对特定类型文件进行处理的部署规则
 *
 */
final class FileRule {
	
	/**
	 * Holds no pattern or deployer; the manager argument is not kept.
	 */
	FileRule(DeployManager master){
	}
	
	
}
