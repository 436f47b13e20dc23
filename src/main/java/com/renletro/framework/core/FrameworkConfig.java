package com.renletro.framework.core;

import com.renletro.foundation.utils.ResourceConfig;

/**
 * The framework settings, read from framework.properties on the class path. Each caller passes
 * the default used when a key is missing or blank.
 */
public final class FrameworkConfig {

	private static final FrameworkConfig instance = new FrameworkConfig();

	private final ResourceConfig settings = ResourceConfig.getInstance("framework.properties");

	public static FrameworkConfig getInstance() {
		return instance;
	}

	public String getSetting(String key, String defaultValue) {
		return settings.getString(key, defaultValue);
	}
}
