/*
 * Handles the DEPLOY file command by resolving its first argument against the modules directory
 * and reporting that file to DeployManager as changed.
 */
package com.renletro.framework.module.deploy.cmd;

import com.eansoft.fese.core.FileCommand;
import com.eansoft.fese.core.FileCommandContext;
import com.renletro.framework.module.deploy.DeployManager;
import com.renletro.module.ModuleConfig;

import java.io.File;

/**
 * 文件命令 DEPLOY 路径：按部署规则部署模块目录中的文件，路径相对于模块目录
 */
public final class CmdFileDeployer implements FileCommand {
	@Override
	public void execute(FileCommandContext context, String[] args) {
		DeployManager.getInstance().onFileChanged(new File(ModuleConfig.getModulesDir(), args[0]));
	}
}
