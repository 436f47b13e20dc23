package com.renletro.foundation.file;

import java.util.regex.Pattern;

@SuppressWarnings("serial")
public final class RegexPath extends PathFilter {
	@Override
	public final boolean matchesPath(String candidate) {
		return Pattern.matches(path, candidate);
	}

	/**
	 * Built only with a null path. MonitorLoop skips keys of this type.
	 */
	protected RegexPath() {
		super(null);
	}
}
