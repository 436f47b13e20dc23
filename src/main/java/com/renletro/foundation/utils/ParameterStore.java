/*
 * Holds string values per key and appends each new value. In mode 0, the mode every store starts
 * in, values maps each key to a String array. In mode 1, valueList keeps an ArrayList per key
 * instead, and getFirst reads whichever structure matches the mode.
 */
package com.renletro.foundation.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParameterStore {
	private static String timeFormat = "kk:mm:ss";
	private static String dateFormat = "yyyy-MM-dd";
	private static String dateTimeFormat = dateFormat + " " + timeFormat;

	private int mode = 0;
	private Map values;
	private Map valueList;

	private ParameterStore(int initialMode) {
	}

	public static ParameterStore of(Map map) {
		ParameterStore store = new ParameterStore(0);
		store.values = new HashMap();
		return store;
	}

	public String getFirst(String key) {
		String[] found;

		if (this.mode == 0) {
			found = (String[]) this.values.get(key);
		} else {
			if (this.mode == 1) {
				List list = (List) valueList.get(key);
				found = list == null ? new String[0] : (String[]) list.toArray(new String[list.size()]);
			} else {
				found = new String[0];
			}

		}

		// Null when the key is missing or has no values; a mode other than 0 or 1 yields an empty
		// array and so null.
		return (found == null) || (found.length == 0) ? null : found[0];
	}

	public void addValue(String key, String value) {
		String[] newValues = null;
		List list = null;

		if (this.mode == 0) {
			String[] oldValues = (String[]) this.values.get(key);

			if (oldValues == null) {
				newValues = new String[]{value};
			} else {
				// Arrays are never grown in place: ['a'] plus 'b' builds a new ['a', 'b'] that
				// replaces the mapping.
				newValues = new String[oldValues.length + 1];
				System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
				newValues[oldValues.length] = value;
			}

			this.values.put(key, newValues);
		} else if (this.mode == 1) {
			list = (List) valueList.get(key);
			if (list == null) {
				list = new ArrayList();
				valueList.put(key, list);
			}
			list.add(value);
		}
	}
}
