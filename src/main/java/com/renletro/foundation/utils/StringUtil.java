package com.renletro.foundation.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * String helpers. The parsing members give null on bad or missing input.
 */
public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isBlank(String s) {
		return StringUtils.isBlank(s);
	}

	public static boolean isNull(String s) {
		return s == null;
	}

	public static boolean equals(String a, String b, boolean ignoreCase) {
		return ignoreCase ? StringUtils.equalsIgnoreCase(a, b) : StringUtils.equals(a, b);
	}

	public static boolean matches(String s, String regex) {
		return s != null && s.matches(regex);
	}

	/** null stays null. */
	public static String asString(Object o) {
		return Objects.toString(o, null);
	}

	public static String valueOf(Object o) {
		return asString(o);
	}

	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** Cell text without control characters and outer blanks. */
	public static String clean(String s) {
		return s == null ? null : s.replaceAll("\\p{Cntrl}", "").trim();
	}

	public static Integer toInteger(String s) {
		try {
			return Integer.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 0 on bad input. */
	public static int toInt(String s) {
		Integer i = toInteger(s);
		return i == null ? 0 : i;
	}

	public static Long toLong(String s) {
		try {
			return Long.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static Float toFloat(String s) {
		try {
			return Float.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static Double toDouble(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** true/false, yes/no, on/off, y/n, t/f in any case; else null. */
	public static Boolean toBoolean(String s) {
		return BooleanUtils.toBooleanObject(trim(s));
	}

	public static Date toDate(String s, String pattern) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			return f.parse(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** Pieces that are not integers are left out; null input gives an empty array. */
	public static Integer[] splitToIntegers(String s, String sep) {
		List<Integer> list = new ArrayList<Integer>();
		for (String p : s == null ? new String[0] : StringUtils.splitByWholeSeparatorPreserveAllTokens(s, sep)) {
			Integer i = toInteger(p);
			if (i != null)
				list.add(i);
		}
		return list.toArray(new Integer[list.size()]);
	}

	/** Re-reads the bytes of s in charset from as charset to; unchanged when either is empty. */
	public static String convertCharset(String s, String from, String to) {
		if (s == null || isEmpty(from) || isEmpty(to) || from.equalsIgnoreCase(to))
			return s;
		try {
			return new String(s.getBytes(from), to);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String convertEncoding(String s, String from, String to) {
		return convertCharset(s, from, to);
	}

	/** Text for inside a JSON string; null gives "". */
	public static String escapeJson(String s) {
		return StringEscapeUtils.escapeJson(StringUtils.defaultString(s));
	}

	public static String escapeXml(String s) {
		return StringEscapeUtils.escapeXml10(s);
	}

	/** JavaScript's escape(): %XX below 256, %uXXXX above. */
	public static String escape(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() * 3);
		for (char c : s.toCharArray()) {
			if (Character.isLetterOrDigit(c) && c < 128 || "@*_+-./".indexOf(c) >= 0)
				sb.append(c);
			else if (c < 256)
				sb.append(String.format("%%%02X", (int) c));
			else
				sb.append(String.format("%%u%04X", (int) c));
		}
		return sb.toString();
	}

	/** JavaScript's unescape(); a '%' that starts no escape stays. */
	public static String unescape(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int start = i + (s.startsWith("u", i + 1) ? 2 : 1), end = start + (start == i + 2 ? 4 : 2);
			if (c == '%' && end <= s.length()) {
				try {
					sb.append((char) HexFormat.fromHexDigits(s, start, end));
					i = end - 1;
					continue;
				} catch (IllegalArgumentException e) {
					// not an escape
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** Non-ASCII characters as \\uXXXX; characters whose code is a key of replacements take its value. */
	public static String toUnicode(String s, Map<Integer, String> replacements) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String r = replacements == null ? null : replacements.get((int) c);
			sb.append(r != null ? r : c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** URL encoding in UTF-8, blanks as %20. */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String encodeFileName(String s) {
		return encode(s);
	}

	public static String join(String[] array, String sep) {
		return StringUtils.join(array, sep);
	}

	public static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String generateId() {
		return uuid();
	}

	public static String uniqueId() {
		return uuid();
	}

	/** 32 upper-case hex digits, like the database's GUID. */
	public static String newGuid() {
		return uuid().toUpperCase();
	}

	public static Object newValue() {
		return uuid();
	}
}
