/*
 * Base for watch keys: a File that keeps its constructor path, hashes by that path, and lets
 * subclasses decide which paths match.
 */
package com.renletro.foundation.file;

import java.io.File;

@SuppressWarnings("serial")
public abstract class PathFilter extends File {
	protected String path;

	PathFilter(String path) {
		super(path);
		this.path = path;
	}

	@Override
	public int hashCode() {
		return this.path == null ? "".hashCode() : this.path.hashCode();
	}

	abstract boolean matchesPath(String candidate);
}
