/*
 * Writes row 3 of W14_TEST through the named query Q_PROPERTY_TEST, passing a save_type and a
 * property string whose items each carry a code and a value, then reads NAME back. An insert is
 * followed by an update of the same row. A save_type the executor does not take must raise an
 * error whose message names save_type.
 */
package com.renletro.rdcp.executor;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;
import com.renletro.framework.commonquery.CommonQueryHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Property values saved through the query engine's property-save executor (commonQuery.xml). */
public class PropertySaveExecutorTest {
	private static final String FILE = "/com/renletro/rdcp/executor/Q_PROPERTY_TEST.xml";

	private static void save(String type, String properties) {
		Map request = new HashMap();
		request.put("save_type", type);
		request.put("property", properties);
		CommonQueryHelper.executeNamed(FILE, "Q_PROPERTY_TEST", request);
	}

	private static String name() {
		return (String) QueryRunner.query("SELECT NAME FROM W14_TEST WHERE ID = 3", QueryRunner.STRING_HANDLER);
	}

	@Test
	public void insertThenUpdateFromPropertyItems() throws Exception {
		StandIn.start();
		QueryRunner.update("CREATE TABLE IF NOT EXISTS W14_TEST (ID NUMBER(10) NOT NULL PRIMARY KEY, NAME VARCHAR2(50), LEVEL_ID NUMBER(4))");
		// Emptied first, so the insert of ID 3 cannot collide with a row left by an earlier run.
		QueryRunner.update("DELETE FROM W14_TEST");
		save("insert", "{id:{name:'',code:'id',value:'3'},name:{name:'',code:'name',value:'menu'},level_id:{name:'',code:'level_id',value:'1'}}");
		assertEquals("menu", name());
		// The update string has tabs between its items and carries only id and name, and the new
		// name must still be stored.
		save("update", "{\tid:{\t\tname:'',\t\tcode:'id',\t\tvalue:'3'\t},\tname:{\t\tname:'',\t\tcode:'name',\t\tvalue:'菜单_update'\t}}");
		assertEquals("菜单_update", name());
		try {
			// "delete" is not a save type the executor takes.
			save("delete", "{}");
			fail();
		} catch (Exception e) {
			assertTrue(e.toString(), e.getMessage().contains("save_type"));
		}
	}
}
