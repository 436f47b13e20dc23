package com.eansoft.fese.core;

/**
 * Stand-in for the file-command engine (com.eansoft.fese, not served by any registry): one command
 * of a .fcmd script, registered by name with FileCommandFactory.addCommand.
 */
public interface FileCommand {
	void execute(FileCommandContext context, String[] args) throws Exception;
}
