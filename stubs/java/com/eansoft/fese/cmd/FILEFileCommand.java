package com.eansoft.fese.cmd;

import com.eansoft.fese.core.FileCommand;
import com.eansoft.fese.core.FileCommandContext;

import java.nio.file.Files;

/**
 * Stand-in for the file-command engine (com.eansoft.fese, not served by any registry):
 * FILE path creates the file empty and makes it the current file.
 */
public final class FILEFileCommand implements FileCommand {
	public void execute(FileCommandContext context, String[] args) throws Exception {
		context.file = context.resolve(args[0]);
		context.file.getParentFile().mkdirs();
		Files.write(context.file.toPath(), new byte[0]);
	}
}
