/*
 * Parses the key/value lines of one INI section from a reader and keeps them for lookup. load
 * reads until the next '[' header and records blank lines, comment lines and entries in file order
 * in lines. entries maps each normalized key to its IniEntry. Keys are trimmed and, unless the
 * section is case sensitive, lowercased, both when stored and when looked up, so hasKey and
 * getValue find them however they were written.
 */
package com.renletro.foundation.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class IniSection {
	private static final char[] keyValueSeparators = {'=', ':'};
	private static final char[] defaultCommentChars = {'#', ';'};
	// kept in ascending order for Arrays.binarySearch
	private static final char[] whitespaceChars = {'\t', ' '};
	private static final char[] sectionBrackets = {'[', ']'};

	private char[] separators;
	/**
	 * Sorted copy of separators for Arrays.binarySearch in load; separators keeps the caller's
	 * order so separators[0] stays the default separator.
	 */
	private char[] sortedSeparators;

	private boolean caseSensitive;

	private Map entries;
	private List lines;

	private char[] commentChars;
	private char[] sortedCommentChars;
	private LineFormat lineFormat;

	/**
	 * The name must be non-blank and free of '[' and ']'; a null cms falls back to '#' and ';',
	 * which are also copied and sorted for binary search.
	 */
	public IniSection(String name, char[] cms, final boolean sensitive) {
		if (!isValidSectionName(name))
			throw new IllegalArgumentException("Illegal section name:" + name);
		caseSensitive = sensitive;
		entries = new HashMap();
		lines = new LinkedList();
		setSeparators(keyValueSeparators);
		if (cms == null)
			cms = defaultCommentChars;

		if (cms != null) {
			this.commentChars = cms;
			this.sortedCommentChars = new char[this.commentChars.length];
			System.arraycopy(this.commentChars, 0, this.sortedCommentChars, 0, this.commentChars.length);
			Arrays.sort(this.sortedCommentChars);
		}
		this.lineFormat = new LineFormat("%s %s %s");
	}

	private void addEntry(String key, String value) {
		addEntryWithSeparator(key, value, separators[0]);
	}

	/**
	 * A repeated key only updates the value of the existing entry, which keeps its place in lines
	 * and the separator it was first read with.
	 */
	private void addEntryWithSeparator(String key, String value, char separator) {
		key = normalizeKey(key);
		if (hasKey(key))
			getEntry(key).setValue(value);
		else {
			IniEntry ini = new IniEntry(key, value, separator, lineFormat);
			entries.put(key, ini);
			lines.add(ini);
		}
	}

	private IniEntry getEntry(String key) {
		return (IniEntry) entries.get(key);
	}

	private static boolean isValidSectionName(String name) {
		if (name.trim().equals(""))
			return false;

		for (int i = 0; i < sectionBrackets.length; i++) {
			char bracket = sectionBrackets[i];
			if (name.indexOf(bracket) >= 0)
				return false;
		}
		return true;
	}

	private String normalizeKey(String key) {
		if (!caseSensitive)
			key = key.toLowerCase();
		return key.trim();
	}

	public IniSection setSeparators(char... chars) {
		if (chars != null && chars.length > 0) {
			this.separators = chars;
			this.sortedSeparators = new char[this.separators.length];
			System.arraycopy(separators, 0, sortedSeparators, 0, separators.length);
			Arrays.sort(sortedSeparators);
		}
		return this;
	}

	public List getEntries() {
		List list = new LinkedList();
		for (Object o : lines) {
			if (o instanceof IniEntry)
				list.add(((IniEntry) o).getKey());
		}
		return list;
	}

	/**
	 * Only entries created after this call get the new format; existing IniEntry objects keep the
	 * one they were built with.
	 */
	public void setLineFormat(LineFormat format) {
		this.lineFormat = format;
	}

	public void load(BufferedReader r) throws IOException {
		while (r.ready()) {
			// The mark, with a 1024-char read-ahead limit, lets reset put a header line back so
			// the caller reads it as the start of the next section.
			r.mark(1024);
			String nextLine = r.readLine().trim();
			if ((nextLine.length() > 0) && (nextLine.charAt(0) == '[')) {
				r.reset();
				return;
			}
			if (nextLine.equals("")) {
				lines.add(LineType.BLANK);
				continue;
			}
			// The comment char found is stored with the text; a line holding only '#' leaves no
			// token after trimming and so adds nothing.
			int everyFirst = Arrays.binarySearch(sortedCommentChars, nextLine.charAt(0));
			if (everyFirst >= 0) {
				String comment = nextLine.substring(1);
				char type = sortedCommentChars[everyFirst];
				StringTokenizer commentTokenizer = new StringTokenizer(comment.trim(), "\n\r");
				while (commentTokenizer.hasMoreTokens()) {
					lines.add(new CommentLine(commentTokenizer.nextToken(), type));
				}
			} else {
				int indexOfSep = -1;
				int whitespaceStart = -1;
				int len = nextLine.length();

				// The scan stops at the first separator, or at the first non-whitespace char after
				// whitespace. 'key = v' finds '=' at 4; 'key value' stops at 'v' with
				// whitespaceStart 3, giving key 'key' and value 'value'.
				for (int i = 0; (i < len) && (indexOfSep < 0); i++) {
					if (Arrays.binarySearch(sortedSeparators, nextLine.charAt(i)) >= 0) {
						indexOfSep = i;
					} else {
						boolean isWhitespace = Arrays.binarySearch(whitespaceChars, nextLine.charAt(i)) >= 0;
						if ((!isWhitespace) && (whitespaceStart >= 0)) {
							break;
						}
						if (isWhitespace) {
							whitespaceStart = i;
						}
					}
				}
				// A line that starts with a separator has an empty key and is dropped.
				if (indexOfSep == 0)
					continue;

				if (indexOfSep < 0) {
					if (whitespaceStart >= 0) {
						String key = nextLine.substring(0, whitespaceStart);
						String val = nextLine.substring(whitespaceStart + 1);
						addEntry(key, val);
					} else {
						addEntry(nextLine, "");
					}
				} else {
					addEntryWithSeparator(nextLine.substring(0, indexOfSep), nextLine.substring(indexOfSep + 1), nextLine.charAt(indexOfSep));
				}
			}
		}
	}

	public boolean hasKey(String key) {
		return entries.containsKey(normalizeKey(key));
	}

	public String getValue(String key) {
		key = normalizeKey(key);
		if (hasKey(key))
			return getEntry(key).getValue();
		else
			return null;
	}
}
