/*
 * Holds one form field rule, identified by its code, and receives settings as key/value pairs
 * through accept.
 */
package com.renletro.foundation.validation;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.KeyValueHandler;

public final class FieldRule implements KeyValueHandler {
	/**
	 * Starts as an empty string rather than null; FormRule keys its fields map by this value.
	 */
	private String code = "";

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void accept(String key, String value) {
		// The value is trimmed first and keys are matched ignoring case, so key 'CODE' with value
		// ' x ' stores 'x' as the code.
		value = StringUtil.trim(value);
		Boolean bool;
		if ("code".equalsIgnoreCase(key)) {
			this.code = value;
		} else if ("name".equalsIgnoreCase(key)) {
		} else if ("type".equalsIgnoreCase(key)) {
		} else if ("nullable".equalsIgnoreCase(key)) {
			bool = StringUtil.toBoolean(value);
			if (bool != null)
				bool.booleanValue();
		} else if ("validate".equalsIgnoreCase(key)) {
			bool = StringUtil.toBoolean(value);
			if (bool != null)
				bool.booleanValue();
		} else if ("constraint".equalsIgnoreCase(key)) {
			StringUtil.toInt(value);
		} else if ("pattern".equalsIgnoreCase(key)) {
		} else if ("invalidmessage".equalsIgnoreCase(key)) {
		} else if ("nullmessage".equalsIgnoreCase(key)) {
		} else if ("default".equalsIgnoreCase(key)) {
		} else if ("occurrence".equalsIgnoreCase(key)) {
			StringUtil.toInt(value);
		} else if ("length".equalsIgnoreCase(key)) {
			StringUtil.toInt(value);
		}
	}
}
