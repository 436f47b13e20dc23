package com.eansoft.fese.cmd;

import com.eansoft.fese.core.FileCommand;
import com.eansoft.fese.core.FileCommandContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the file-command engine (com.eansoft.fese, not served by any registry):
 * APPEND words adds them as one line to the current file.
 */
public final class APPENDFileCommand implements FileCommand {
	public void execute(FileCommandContext context, String[] args) throws Exception {
		Files.write(context.file.toPath(), (String.join(" ", args) + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.APPEND);
	}
}
