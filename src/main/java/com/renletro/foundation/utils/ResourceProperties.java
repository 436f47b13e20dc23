/*
 * Properties whose put treats the keys '@file', '@res' and '@url' as include directives. Each
 * copies in every property of another ResourceConfig loaded from a file, a resource name or a URL.
 */
package com.renletro.foundation.utils;

import java.io.File;
import java.net.URL;
import java.util.Properties;

final class ResourceProperties extends Properties {
	private ResourceConfig config;

	ResourceProperties(ResourceConfig config) {
		this.config = config;
	}

	@Override
	public final synchronized Object put(Object key, Object value) {
		Object o = null;

		if ("@file".equals(key)) {
			putAll(ResourceConfig.getInstance(new File(StringUtil.asString(value))).properties);
		} else if ("@res".equals(key)) {
			putAll(ResourceConfig.getInstance(StringUtil.asString(value)).properties);
		} else if ("@url".equals(key)) {
			try {
				putAll(ResourceConfig.getInstance(new URL(StringUtil.asString(value))).properties);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Conversion from ISO-8859-1 to the config's charset applies only to String values,
			// and only while ResourceConfig.ignoreFlag holds a non-null value.
			Object convertValue = (ResourceConfig.ignoreFlag.get() == null)||!(value instanceof String) ? value : StringUtil.convertCharset((String)value, "ISO-8859-1", this.config.charset);
			o = super.put(key, convertValue);
		}

		return o;
	}
}
