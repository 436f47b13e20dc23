package com.renletro.foundation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class ResourceConfigTest {
	/** getInt and getBoolean read the value, and give the caller's default when the key is missing or blank. */
	@Test
	public void typedGettersFallBackToTheCallersDefault() {
		Properties props = new Properties();
		props.setProperty("port", "6000");
		props.setProperty("daemon", "false");
		props.setProperty("blank", " ");
		ResourceConfig config = ResourceConfig.fromProperties(props);
		assertEquals(6000, config.getInt("port", 1));
		assertEquals(30, config.getInt("missing", 30));
		assertEquals(30, config.getInt("blank", 30));
		assertFalse(config.getBoolean("daemon", true));
		assertTrue(config.getBoolean("missing", true));
	}
}
