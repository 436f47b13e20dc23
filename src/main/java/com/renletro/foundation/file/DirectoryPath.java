/*
 * Path key that matches its own path or anything under it; adding the separator keeps "logs" from
 * matching "logs2".
 */
package com.renletro.foundation.file;

import java.io.File;

@SuppressWarnings("serial")
public final class DirectoryPath extends PathFilter {
	public DirectoryPath(String path) {
		super(path);
	}

	@Override
	public final boolean matchesPath(String candidate) {
		return ((candidate.startsWith(path + File.separator)) || (candidate.equals(path)));
	}
}
