/*
 * Callback taking one key and its value per call; FieldRule and FormRule implement it.
 */
package com.renletro.foundation.utils;

public interface KeyValueHandler {
	void accept(String key, String value);
}
