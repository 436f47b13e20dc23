/*
 * Copies the current database config, swaps its driver_class for DriverProxy, registers the copy
 * as "proxied" and makes it the config source. A query for ID -1 matches no row, and the handler
 * must see a NullResultSet and return "none".
 */
package com.renletro.foundation.dbutil.proxy;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** DriverProxy as driver_class: the driver set in jdbcProxy.properties is wrapped by the proxies. */
public class DriverProxyTest {

	@BeforeClass
	public static void startDb() throws Exception {
		StandIn.start();
	}

	@Test
	public void queriesRunThroughProxies() throws Exception {
		Properties props = new Properties();
		props.putAll(DBManager.getConfig().getProperties());
		props.setProperty("driver_class", DriverProxy.class.getName());
		DBManager.registerConfig(props, "proxied");
		DBManager.setConfigSource("proxied");
		try {
			final Class[] seen = new Class[1];
			Object name = QueryRunner.query("SELECT NAME FROM SYS_P_USER WHERE ID = ?", new Object[] { -1 }, rs -> {
				seen[0] = rs.getClass();
				return rs.next() ? rs.getString(1) : "none";
			});
			assertEquals("none", name);
			assertEquals(NullResultSet.class, seen[0]);
		} finally {
			// Resetting the source to null in finally puts later tests back on the default config.
			DBManager.setConfigSource(null);
		}
	}
}
