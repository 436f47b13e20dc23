/*
 * Groups the field rules of one form, keyed by field code, and receives form-level settings
 * through accept.
 */
package com.renletro.foundation.validation;

import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.KeyValueHandler;

import java.util.Map;

public final class FormRule implements KeyValueHandler {
	private Map fields = new StringHashMap(true);

	/**
	 * The rule's code must be set before adding, since it becomes the map key.
	 */
	public void addField(FieldRule rule) {
		this.fields.put(rule.getCode(), rule);
	}

	@Override
	public void accept(String key, String value) {
		Boolean bool;
		if ("code".equalsIgnoreCase(key)) {
			StringUtil.trim(value);
		} else if ("name".equalsIgnoreCase(key)) {
			StringUtil.trim(value);
		} else if ("validate".equalsIgnoreCase(key)) {
			bool = StringUtil.toBoolean(StringUtil.trim(value));
			if (bool != null)
				bool.booleanValue();
		}
	}
}
