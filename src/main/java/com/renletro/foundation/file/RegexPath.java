package com.renletro.foundation.file;

import java.util.regex.Pattern;

@SuppressWarnings("serial")
public final class RegexPath extends PathFilter {
	@Override
	public final boolean matchesPath(String candidate) {
		return Pattern.matches(path, candidate);
	}

	/**
	 * The path is a regular expression that changed paths must match whole. MonitorLoop skips keys
	 * of this type.
	 */
	public RegexPath(String path) {
		super(path);
	}
}
