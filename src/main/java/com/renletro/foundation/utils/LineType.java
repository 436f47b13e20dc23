package com.renletro.foundation.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An INI file (UTF-8) of [section]s, each an {@link IniSection}. Each load adds to what earlier
 * loads read: a key loaded again takes the new value, new keys and sections are added.
 */
public final class LineType {
	/** The line kind of a blank line in a section. */
	public static final Object BLANK = new Object();

	private final boolean caseSensitive;
	private final Map<String, IniSection> sections = new LinkedHashMap<String, IniSection>();

	public LineType(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public synchronized void load(File file) throws IOException {
		try (BufferedReader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			// Lines before the first [section] belong to none and are skipped.
			while ((line = r.readLine()) != null) {
				line = line.trim();
				int end = line.indexOf(']');
				if (line.startsWith("[") && end > 0) {
					String name = sectionKey(line.substring(1, end).trim());
					IniSection section = sections.get(name);
					if (section == null)
						sections.put(name, section = new IniSection(name, null, caseSensitive));
					section.load(r);
				}
			}
		}
	}

	private String sectionKey(String name) {
		return caseSensitive ? name : name.toLowerCase();
	}

	private synchronized IniSection section(String name) {
		return name == null ? null : sections.get(sectionKey(name.trim()));
	}

	/** The trimmed value, or null when the section or key is missing. */
	public String getValue(String section, String key) {
		IniSection s = section(section);
		String value = s == null ? null : s.getValue(key);
		return value == null ? null : value.trim();
	}

	public String getValueOrDefault(String section, String key, String defaultValue) {
		String value = getValue(section, key);
		return value == null ? defaultValue : value;
	}

	public String getString(String section, String key, String defaultValue) {
		return getValueOrDefault(section, key, defaultValue);
	}

	/** The section's keys in file order, in a new list the caller may change. */
	public List getList(String section) {
		IniSection s = section(section);
		return s == null ? new LinkedList() : s.getEntries();
	}
}
