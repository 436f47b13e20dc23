package com.renletro.foundation.utils;

/**
 * The pattern of an INI entry line: key, separator and value, e.g. "%s %s %s".
 */
public final class LineFormat {
	private final String pattern;

	public LineFormat(String pattern) {
		this.pattern = pattern;
	}
}
