package com.eansoft.fese.core;

import java.io.File;

/**
 * Stand-in for the file-command engine (com.eansoft.fese, not served by any registry): the state a
 * script's commands share, its current directory and the file that FILE made current.
 */
public final class FileCommandContext {
	public File dir;
	public File file;

	FileCommandContext(File dir) {
		this.dir = dir;
	}

	public File resolve(String path) {
		return new File(path).isAbsolute() ? new File(path) : new File(dir, path);
	}
}
