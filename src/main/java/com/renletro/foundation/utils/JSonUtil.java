/*
 * Turns an object graph into JSON-style text on a PrintWriter by recursive descent. writeValue is
 * the hub: it prints an optional quoted key and then picks an output form by runtime type. It
 * hands maps, collections and object arrays to helpers that call back into writeValue for each
 * element. Any other object goes through a reflection pass over its declared fields. The indent
 * count rises by one per nesting level and shapes the output only when formatted is true.
 * writeRoot is the entry point and flushes the writer when done.
 */
package com.renletro.foundation.utils;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.renletro.framework.struts2.JsonResult;
import com.renletro.framework.struts2.JsonStatus;

/**
 * Writes objects as JSON-like text by hand. Strings and keys are escaped, null becomes an
 * empty string, and any unrecognised type is written field by field through reflection.
 */
public class JSonUtil {

	/**
	 * Prints up to ten fraction digits and drops trailing zeros, with no grouping separators, so
	 * 123.01D prints as 123.01 and 5.0 prints as 5; Number values and float and double arrays all
	 * share this pattern.
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("#.##########");
	/**
	 * HH is the 0-23 hour field, so a time at midnight prints with hour 00.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Escapes one character at a time into a builder sized to the input; the result grows when
	 * escapes are added.
	 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				// Control characters with no short form become a backslash-u escape with four
				// lowercase hex digits, so char 31 gives 001f after the u.
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Writes one space per level, so depth 3 gives three spaces.
	 */
	private static void writeIndent(PrintWriter pw, int indent) {
		for (int i = 0; i < indent; i++) {
			pw.print(" ");
		}
	}

	@SuppressWarnings("unchecked")
	private static void writeCollection(PrintWriter pw, int indent, Collection<Object> collection,
			boolean formatted) throws IllegalAccessException {
		// Elements go one level deeper than the indent passed in, and the closing bracket goes one
		// level shallower; writeValue has already incremented indent before calling here, so a
		// value at depth 0 arrives with 1, its items print at 2 and the bracket at 0, in line with
		// its key.
		pw.print("[");
		int index = 0;
		for (Object value : collection) {
			// The post-increment puts a comma before every element except the first.
			if (index++ > 0)
				pw.print(",");
			writeValue(null, value, pw, indent + 1, formatted);
		}
		if (formatted) {
			pw.println();
			writeIndent(pw, indent - 1);
		}
		pw.print("]");
	}

	@SuppressWarnings("unchecked")
	private static void writeMap(PrintWriter pw, int indent, Map map, boolean formatted)
			throws IllegalAccessException {
		pw.print("{");
		int index = 0;
		for (Object key : map.keySet()) {
			// String.valueOf turns non-String keys into text, and a null key becomes the text
			// null.
			String keyStr = String.valueOf(key);
			if (index++ > 0)
				pw.print(",");
			writeValue(keyStr, map.get(key), pw, indent + 1, formatted);
		}
		if (formatted) {
			pw.println();
			writeIndent(pw, indent - 1);
		}
		pw.print("}");
	}

	/**
	 * Unlike the collection and map writers, elements keep the indent passed in, and no newline
	 * comes before the closing bracket.
	 */
	private static void writeArray(PrintWriter pw, int indent, boolean formatted, Object... array)
			throws IllegalAccessException {
		pw.print("[");
		for (int i = 0; i < array.length; i++) {
			if (i > 0)
				pw.print(",");
			writeValue(null, array[i], pw, indent, formatted);
		}
		pw.print("]");
	}

	private static void writeValue(String key, Object value, PrintWriter pw, int indent, boolean formatted)
			throws IllegalAccessException {

		// In formatted mode every value starts on its own line at its depth; the increment that
		// follows makes anything nested inside this value one level deeper.
		if (formatted) {
			pw.println();
			writeIndent(pw, indent);
		}
		indent++;

		if (!StringUtil.isEmpty(key)) {
			// Keys are escaped like values, so a quote inside a map key cannot end the name early.
			pw.print("\"" + escape(key) + "\":");
		}

		if (value == null) {
			pw.print("\"\"");
			return;
		}

		if (value instanceof String) {
			pw.print("\"" + escape((String) value) + "\"");
			return;
		}

		// Number covers all boxed numeric types and BigDecimal as well; each goes through the
		// shared decimalFormat, so 1.0E20 prints all twenty-one digits rather than in exponent
		// form.
		if (value instanceof Number) {
			pw.print(decimalFormat.format(value));
			return;
		}

		if (value instanceof Boolean) {
			pw.print(String.valueOf(value));
			return;
		}

		// Dates are quoted and carry no zone; SimpleDateFormat formats them in the JVM default
		// time zone.
		if (value instanceof Date) {
			pw.print("\"" + dateFormat.format((Date) value) + "\"");
			return;
		}

		// Object[] matches arrays of any reference type, such as String[]; primitive arrays are
		// not Object[] and are handled one kind at a time further down.
		if (value instanceof Object[]) {
			writeArray(pw, indent, formatted, (Object[]) value);
			return;
		}

		if (value instanceof Map) {
			writeMap(pw, indent, (Map) value, formatted);
			return;
		}

		if (value instanceof Collection) {
			writeCollection(pw, indent, (Collection<Object>) value, formatted);
			return;
		}

		// int, byte, short, long and boolean elements print through PrintWriter directly; a byte
		// prints as a signed number, so 0xFF gives -1.
		if (value instanceof int[]) {
			pw.print("[");
			int[] arrayValue = (int[]) value;
			for (int i = 0; i < arrayValue.length; i++) {
				if (i > 0)
					pw.print(",");
				pw.print(arrayValue[i]);
			}
			pw.print("]");
			return;
		}

		if (value instanceof byte[]) {
			pw.print("[");
			byte[] arrayValue = (byte[]) value;
			for (int i = 0; i < arrayValue.length; i++) {
				if (i > 0)
					pw.print(",");
				pw.print(arrayValue[i]);
			}
			pw.print("]");
			return;
		}

		if (value instanceof short[]) {
			pw.print("[");
			short[] arrayValue = (short[]) value;
			for (int i = 0; i < arrayValue.length; i++) {
				if (i > 0)
					pw.print(",");
				pw.print(arrayValue[i]);
			}
			pw.print("]");
			return;
		}

		// Float elements are widened to double before formatting, so 0.1f prints as 0.1000000015
		// rather than 0.1.
		if (value instanceof float[]) {
			pw.print("[");
			float[] arrayValue = (float[]) value;
			for (int i = 0; i < arrayValue.length; i++) {
				if (i > 0)
					pw.print(",");
				pw.print(decimalFormat.format(arrayValue[i]));
			}
			pw.print("]");
			return;
		}

		if (value instanceof long[]) {
			pw.print("[");
			long[] arrayValue = (long[]) value;
			for (int i = 0; i < arrayValue.length; i++) {
				if (i > 0)
					pw.print(",");
				pw.print(arrayValue[i]);
			}
			pw.print("]");
			return;
		}

		if (value instanceof double[]) {
			pw.print("[");
			double[] arrayValue = (double[]) value;
			for (int i = 0; i < arrayValue.length; i++) {
				if (i > 0)
					pw.print(",");
				pw.print(decimalFormat.format(arrayValue[i]));
			}
			pw.print("]");
			return;
		}

		if (value instanceof boolean[]) {
			pw.print("[");
			boolean[] arrayValue = (boolean[]) value;
			for (int i = 0; i < arrayValue.length; i++) {
				if (i > 0)
					pw.print(",");
				pw.print(arrayValue[i]);
			}
			pw.print("]");
			return;
		}

		// Any other object becomes a brace-delimited set of its fields; in formatted mode the
		// opening brace goes on a fresh line.
		if (formatted) {
			pw.println();
		}
		// 对象类型
		Class<?> clazz = value.getClass();
		// Only non-static fields declared on this class are written. Inherited fields
		// are skipped.
		Field[] fields = clazz.getDeclaredFields();
		pw.print("{");
		int written = 0;
		for (int i = 0, n = fields.length; i < n; i++) {
			Field clsfield = fields[i];
			if (Modifier.isStatic(clsfield.getModifiers()))
				continue;
			if (written++ > 0)
				pw.print(",");
			// setAccessible lets private fields be read; a failed read surfaces as
			// IllegalAccessException through every caller up to writeRoot.
			clsfield.setAccessible(true);
			Object valueObj = clsfield.get(value);
			// Each field is written under its Java field name, one level deeper, with the same
			// type dispatch as top-level values.
			writeValue(clsfield.getName(), valueObj, pw, indent, formatted);
		}
		pw.print("}");
	}

	private static void writeRoot(String key, Object value, PrintWriter pw, boolean formatted)
			throws IllegalAccessException {
		if (!StringUtil.isEmpty(key)) {
			pw.print("{");
		}
		writeValue(null, value, pw, 0, false);
		if (!StringUtil.isEmpty(key)) {
			pw.print("}");
		}
		// Needed because a PrintWriter built over System.out, as in main, buffers its output until
		// flushed.
		pw.flush();
	}

	public static void main(String args[]) throws IllegalAccessException {
		// false keeps this map's keys case-sensitive; as a Map it is written by writeMap in its
		// own iteration order.
		StringHashMap map = new StringHashMap(false);
		map.put("num", 123.01D);
		map.put("string", "Hello");
		map.put("boolan", true);
		map.put("array", new String[] { "1", "2", "3" });
		StringHashMap map1 = new StringHashMap(false);
		map1.put("s1", "s1");
		map1.put("ints", new int[] { 1, 2, 3, 4 });
		map1.put("longs", new long[] { 1, 2, 3, 4 });
		map.put("map", map1);

		List<Object> collection = new ArrayList<Object>();
		collection.add("haha");
		collection.add(map1);
		map.put("collection", collection);

		JsonResult json = new JsonResult(new JsonStatus(2000, "success", false), map);
		writeRoot(null, json, new PrintWriter(System.out), false);
	}
}
