/*
 * Deployer that runs a file-command script. The static block registers NAME=class command entries
 * with FileCommandFactory once, when the class is initialized, so every deploy call can use them.
 * deploy executes the source script against the destination's parent directory.
 */
package filecommand;

import com.eansoft.fese.core.FileCommandFactory;
import com.renletro.framework.module.deploy.BaseDeployer;

import java.io.File;

public final class FileCommandDeployer extends BaseDeployer {
	static {
		FileCommandFactory.addCommand("DIR=com.eansoft.fese.cmd.DIRFileCommand");
		FileCommandFactory.addCommand("FILE=com.eansoft.fese.cmd.FILEFileCommand");
		FileCommandFactory.addCommand("OPEN=com.eansoft.fese.cmd.OPENFileCommand");
		FileCommandFactory.addCommand("USE=com.eansoft.fese.cmd.USEFileCommand");
		FileCommandFactory.addCommand("APPEND=com.eansoft.fese.cmd.APPENDFileCommand");
		FileCommandFactory.addCommand("COPY=com.eansoft.fese.cmd.COPYFileCommand");
		FileCommandFactory.addCommand("RENAME=com.eansoft.fese.cmd.RENAMEFileCommand");
		FileCommandFactory.addCommand("CD=com.eansoft.fese.cmd.CDFileCommand");
		FileCommandFactory.addCommand("SEARCHLINE=com.eansoft.fese.cmd.SEARCHLINEFileCommand");
		FileCommandFactory.addCommand("DELETE=com.eansoft.fese.cmd.DELETEFileCommand");
		FileCommandFactory.addCommand("DEPLOY=com.renletro.framework.module.deploy.cmd.CmdFileDeployer");
	}

	/**
	 * 执行文件命令脚本，相对路径以部署目录为准
	 */
	@Override
	public void deploy(File src, File dest) throws Exception {
		// The parent directory is created first so that it exists before the script resolves
		// relative paths against it; dest itself is not created here.
		dest.getParentFile().mkdirs();
		FileCommandFactory.execute(src, dest.getParentFile());
	}
}
