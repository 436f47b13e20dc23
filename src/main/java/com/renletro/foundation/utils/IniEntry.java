/*
 * Holds a key, its current value, and the separator and line format read with it; only the value
 * can change after construction, through setValue.
 */
package com.renletro.foundation.utils;

/**
 * One key/value line of an INI section.
 */
public final class IniEntry {
	private final String key;
	private String value;
	private final char separator;
	private final LineFormat format;

	public IniEntry(String key, String value, char separator, LineFormat format) {
		this.key = key;
		this.value = value;
		this.separator = separator;
		this.format = format;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
