package com.renletro.foundation.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Text forms of values for logs and generated text.
 */
public final class ToString {

	private ToString() {
	}

	/** Arrays element by element, anything else by its own toString. */
	public static String format(Object o) {
		if (o != null && o.getClass().isArray()) {
			String s = Arrays.deepToString(new Object[] { o });
			return s.substring(1, s.length() - 1);
		}
		return String.valueOf(o);
	}

	/** A plain number, as in SQL text: no grouping and no exponent. */
	public static String format(Number n) {
		try {
			return new BigDecimal(n.toString()).toPlainString();
		} catch (NumberFormatException e) {
			return n.toString();
		}
	}

	public static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	/** Beans field by field; maps, collections and arrays as they print. */
	public static String describe(Object o) {
		if (o == null || o instanceof Map || o instanceof Collection || o instanceof Object[] || o instanceof CharSequence)
			return format(o);
		return ReflectionToStringBuilder.toString(o, ToStringStyle.MULTI_LINE_STYLE);
	}

	public static String of(Object o) {
		return format(o);
	}

	public static String valueOf(Object[] array) {
		return Arrays.deepToString(array);
	}

	public static String arrayToString(Object[] array) {
		return Arrays.deepToString(array);
	}
}
