/*
 * Checks that DML on SYS_P_USER is copied to LOG_SYS_P_USER with the user id set through
 * DBLoger.setUserId and a note per kind of statement. The test clears IDs 3001 and 3002, then runs
 * an insert, update, delete and a column-less insert, and reads the log newest first.
 */
package com.renletro.foundation.dbutil.log;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;
import com.renletro.foundation.dbutil.StringArrayHandler;

import org.junit.BeforeClass;
import org.junit.Test;

/** The DML audit log: DML on a table named in dblog.xml is copied to LOG_<table>. */
public class DBLogerTest {

	@BeforeClass
	public static void startDb() throws Exception {
		StandIn.start();
	}

	@Test
	public void insertUpdateDeleteAreLogged() throws Exception {
		QueryRunner.update("DELETE FROM SYS_P_USER WHERE ID IN (?, ?)", 3001, 3002);
		// The user id is set before the statements and cleared in finally, so it does not carry
		// over to later statements.
		DBLoger.setUserId(7L);
		try {
			assertEquals(1, QueryRunner.update("INSERT INTO SYS_P_USER (ID, NAME) VALUES (?, ?)", 3001, "a"));
			assertEquals(1, QueryRunner.update("UPDATE SYS_P_USER SET NAME = ? WHERE ID = ?", "b", 3001));
			assertEquals(1, QueryRunner.update("DELETE SYS_P_USER WHERE ID = ?", 3001)); // Oracle's form, as in TableUpdateLogger
			assertEquals(1, QueryRunner.update("INSERT INTO SYS_P_USER VALUES (?, ?)", 3002, "c"));
		} finally {
			DBLoger.setUserId(null);
		}
		String[] log = (String[]) QueryRunner.query("SELECT LOG_NOTE || ':' || NAME FROM LOG_SYS_P_USER WHERE ID = ? AND LOG_USER_ID = ? ORDER BY LOG_ID DESC",
				new Object[] { 3001, 7 }, new StringArrayHandler());
		// Only the three newest log rows for ID 3001 are compared, since the log table is not
		// cleared between runs; the delete row keeps the last name, b.
		assertArrayEquals(new String[] { "删除:b", "修改:b", "添加:a" }, java.util.Arrays.copyOf(log, 3));
		assertEquals(0L, QueryRunner.query("SELECT COUNT(*) FROM SYS_P_USER WHERE ID = ?", new Object[] { 3001 }, QueryRunner.OBJECT_HANDLER));
		assertEquals("添加:c", QueryRunner.query("SELECT LOG_NOTE || ':' || NAME FROM LOG_SYS_P_USER WHERE ID = ? AND LOG_USER_ID = ?", new Object[] { 3002, 7 }, QueryRunner.STRING_HANDLER));
	}
}
