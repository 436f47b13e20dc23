/*
 * Registers two system codes in RDC_SYS_DBCONFIG that point at the database from jdbc.properties,
 * then runs the install tools' mains against it. ConfigDataHelper must replay the history row
 * named in RDC_REV_VERSIONS over the live row. It must do the same for child tables linked through
 * RDC_REV_OBJ_REL, using their own join columns, and must leave the live row unchanged when a
 * statement fails. SysTableInitializer is checked for the module and menus it seeds for system
 * asdf, and ClobDataHelper for registering CSYWXT as a config source. All tests share the rows
 * that systems sets up once.
 */
package com.renletro.rdcp.install.common;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import java.io.InputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** The install tools from their mains, against the stand-in registered as each system's database. */
public class InstallToolsTest {

	@BeforeClass
	public static void systems() throws Exception {
		// Started before any query, so that QueryRunner has a database to run against.
		StandIn.start();
		Properties jdbc = new Properties();
		try (InputStream in = InstallToolsTest.class.getResourceAsStream("/jdbc.properties")) {
			jdbc.load(in);
		}
		// Deleted first, so the inserts below cannot clash with rows left by an earlier run.
		QueryRunner.update("DELETE FROM RDC_SYS_DBCONFIG WHERE SYS_CODE IN ('localhost', 'CSYWXT')");
		// Both codes get the same connection settings, so each system resolves to this same
		// database.
		for (String code : new String[] { "localhost", "CSYWXT" })
			QueryRunner.update("INSERT INTO RDC_SYS_DBCONFIG (SYS_CODE, NAME, DBMS, VERSION, DRIVER_CLASS, URL, USERNAME, PASSWORD, DEFAULT_FLAG) "
					+ "VALUES (?, ?, 'oracle', '11', ?, ?, ?, ?, 1)", code, code, jdbc.getProperty("driver_class"),
					jdbc.getProperty("url"), jdbc.getProperty("username"), jdbc.getProperty("password"));
		// two child tables of RDC_CFG_QUERY, one of them joined by two columns named apart from the parent's
		QueryRunner.update("DELETE FROM RDC_REV_OBJ_REL_COL WHERE REL_ID IN (9101, 9102)");
		QueryRunner.update("DELETE FROM RDC_REV_OBJ_REL WHERE ID IN (9101, 9102)");
		QueryRunner.update("INSERT INTO RDC_REV_OBJ_REL (ID, MASTER_TABLE, SLAVE_TABLE) VALUES (9101, 'RDC_CFG_QUERY', 'T_QPARAM')");
		QueryRunner.update("INSERT INTO RDC_REV_OBJ_REL (ID, MASTER_TABLE, SLAVE_TABLE) VALUES (9102, 'RDC_CFG_QUERY', 'T_QRIGHT')");
		// Relation 9101 joins T_QPARAM by two columns, ID to Q_ID and CODE to Q_CODE. Relation
		// 9102 joins T_QRIGHT by one column, ID to QUERY_ID.
		QueryRunner.update("INSERT INTO RDC_REV_OBJ_REL_COL VALUES (9101, 'ID', 'Q_ID'), (9101, 'CODE', 'Q_CODE'), (9102, 'ID', 'QUERY_ID')");
	}

	@Test
	public void configDataHelperReplaysTheLatestVersionIntoTheSystem() throws Exception {
		// The history table holds the tracked table's columns after four version columns. The row
		// inserted below is version 5 of ID 77, with the content "published".
		QueryRunner.update("CREATE TABLE IF NOT EXISTS RHIS_RDC_CFG_QUERY (VERSION_ID NUMBER(8) NOT NULL, VERSION_NO NUMBER(8), "
				+ "SUBMIT_USER NUMBER(8), SUBMIT_TIME DATE, ID NUMBER(16), CODE VARCHAR2(100), CONTENT VARCHAR2(4000))");
		QueryRunner.update("DELETE FROM RHIS_RDC_CFG_QUERY WHERE ID = 77");
		QueryRunner.update("INSERT INTO RHIS_RDC_CFG_QUERY VALUES (8001, 5, 1, SYSDATE, 77, 'q77', 'published')");
		// Any version numbered above 5 is removed too, so version 5 is the highest one left for
		// the helper to pick up.
		QueryRunner.update("DELETE FROM RDC_REV_VERSIONS WHERE ID = 8001 OR VERSION_NO > 5");
		QueryRunner.update("INSERT INTO RDC_REV_VERSIONS (ID, TABLE_NAME, KEY_COL, OBJ_ID, ACTION, VERSION_NO, SYS_CODE) "
				+ "VALUES (8001, 'RDC_CFG_QUERY', 'ID', '77', 2, 5, 'localhost')");
		QueryRunner.update("DELETE FROM RDC_CFG_QUERY WHERE ID = 77");
		// The live row is set to "edited", so the assert can only pass if the helper writes the
		// history content over it.
		QueryRunner.update("INSERT INTO RDC_CFG_QUERY VALUES (77, 'q77', 'edited')");
		ConfigDataHelper.main(new String[0]);
		assertEquals("published", QueryRunner.query("SELECT CONTENT FROM RDC_CFG_QUERY WHERE ID = 77", QueryRunner.STRING_HANDLER));
	}

	@Test
	public void configDataHelperReplaysEachChildTableByItsOwnColumns() throws Exception {
		// This prefix is inserted right after each table's opening parenthesis, giving for example
		// RHIS_T_QRIGHT (VERSION_ID NUMBER(8) NOT NULL, ..., SUBMIT_TIME DATE, QUERY_ID
		// NUMBER(16), ROLE VARCHAR2(100)).
		String history = "VERSION_ID NUMBER(8) NOT NULL, VERSION_NO NUMBER(8), SUBMIT_USER NUMBER(8), SUBMIT_TIME DATE, ";
		for (String table : new String[] { "T_QPARAM (Q_ID NUMBER(16), Q_CODE VARCHAR2(100), NAME VARCHAR2(100))", "T_QRIGHT (QUERY_ID NUMBER(16), ROLE VARCHAR2(100))" }) {
			QueryRunner.update("CREATE TABLE IF NOT EXISTS " + table);
			QueryRunner.update("CREATE TABLE IF NOT EXISTS RHIS_" + table.replaceFirst("\\(", "(" + history));
			// substring(0, 8) is the bare table name, because T_QPARAM and T_QRIGHT are both eight
			// characters long.
			QueryRunner.update("DELETE FROM " + table.substring(0, 8));
			QueryRunner.update("DELETE FROM RHIS_" + table.substring(0, 8));
		}
		// The child history rows share version 5 and parent key 77 with the parent's history row.
		// No RDC_REV_VERSIONS rows are added for them, so the replay of the parent's version 8001
		// has to carry them.
		QueryRunner.update("INSERT INTO RHIS_T_QPARAM VALUES (8101, 5, 1, SYSDATE, 77, 'q77', 'p-published')");
		QueryRunner.update("INSERT INTO RHIS_T_QRIGHT VALUES (8102, 5, 1, SYSDATE, 77, 'r-published')");
		QueryRunner.update("INSERT INTO T_QPARAM VALUES (77, 'q77', 'p-edited')");
		QueryRunner.update("INSERT INTO T_QRIGHT VALUES (77, 'r-edited')");
		// Reuses the parent test to seed the parent rows and run the helper. GROUP_CONCAT would
		// join several rows with commas, so each check also proves the child table holds a single
		// row.
		configDataHelperReplaysTheLatestVersionIntoTheSystem();
		assertEquals("p-published", QueryRunner.query("SELECT GROUP_CONCAT(NAME) FROM T_QPARAM", QueryRunner.STRING_HANDLER));
		assertEquals("r-published", QueryRunner.query("SELECT GROUP_CONCAT(ROLE) FROM T_QRIGHT", QueryRunner.STRING_HANDLER));
	}

	@Test
	public void configDataHelperFailsAndRollsBackWhenAStatementFails() throws Exception {
		// Starts from the replayed state, in which the live row reads "published".
		configDataHelperReplaysTheLatestVersionIntoTheSystem();
		// Version 6, keyed by CODE q77, has a NULL ID. This is the row whose replay is expected to
		// fail.
		QueryRunner.update("INSERT INTO RHIS_RDC_CFG_QUERY VALUES (8002, 6, 1, SYSDATE, NULL, 'q77', 'no id')");
		QueryRunner.update("INSERT INTO RDC_REV_VERSIONS (ID, TABLE_NAME, KEY_COL, OBJ_ID, ACTION, VERSION_NO, SYS_CODE) "
				+ "VALUES (8002, 'RDC_CFG_QUERY', 'CODE', 'q77', 2, 6, 'localhost')");
		try {
			ConfigDataHelper.main(new String[0]);
			fail("failed import ended normally");
		} catch (Exception expected) {
		} finally {
			// Sets the config source back to null after the helper throws, and removes the version
			// 6 rows so that later tests do not replay them.
			DBManager.setConfigSource(null);
			QueryRunner.update("DELETE FROM RDC_REV_VERSIONS WHERE ID = 8002");
			QueryRunner.update("DELETE FROM RHIS_RDC_CFG_QUERY WHERE VERSION_ID = 8002");
		}
		// The row still reads "published", so the failed run left none of its changes in
		// RDC_CFG_QUERY.
		assertEquals("published", QueryRunner.query("SELECT CONTENT FROM RDC_CFG_QUERY WHERE ID = 77", QueryRunner.STRING_HANDLER));
	}

	@Test
	public void sysTableInitializerSeedsModuleAndMenus() throws Exception {
		// Cleared first, so the counts below cover only what this run of main seeds.
		QueryRunner.update("DELETE FROM SYS_P_MENU WHERE SYS_CODE = 'asdf'");
		QueryRunner.update("DELETE FROM SYS_P_MODULE WHERE SYS_CODE = 'asdf'");
		SysTableInitializer.main(new String[0]);
		assertEquals(1L, QueryRunner.query("SELECT COUNT(*) FROM SYS_P_MODULE WHERE SYS_CODE = 'asdf'", QueryRunner.OBJECT_HANDLER));
		// A self-join that counts asdf menus whose parent menu is named 基础数据 and belongs to the
		// same module. Two are expected.
		assertEquals(2L, QueryRunner.query("SELECT COUNT(*) FROM SYS_P_MENU m, SYS_P_MENU p WHERE m.SYS_CODE = 'asdf' AND m.PARENT_ID = p.ID "
				+ "AND p.NAME = '基础数据' AND p.MODULE_ID = m.MODULE_ID", QueryRunner.OBJECT_HANDLER));
	}

	@Test
	public void clobHelperRegistersTheSystemDatabase() throws Exception {
		ClobDataHelper.main(new String[0]);
		DBManager.setConfigSource("CSYWXT");
		try {
			// This query can run on the CSYWXT source only if ClobDataHelper registered it. The
			// finally block restores the default source for the other tests.
			assertEquals(1L, QueryRunner.query("SELECT 1 FROM DUAL", QueryRunner.OBJECT_HANDLER));
		} finally {
			DBManager.setConfigSource(null);
		}
	}
}
