/*
 * Exercises DBManager's nested transactions and the monitor events they raise, on the database
 * that StandIn.start launches once per class. Each test first deletes the SYS_P_USER rows with ID
 * 2000 or more, so rows() counts only what the test inserted. The first test shows that an inner
 * commit leaves the outer transaction open and undoable by an outer rollback, and that nested
 * begins share one connection. The second registers a Recorder and polls until the commit event
 * arrives.
 */
package com.renletro.foundation.dbutil;

import static org.junit.Assert.*;

import event.EventBus;
import event.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Nested transactions of DBManager and the events of its monitor. */
public class TransactionTest {

	/**
	 * Records monitor events by name; the copy-on-write list lets the test read it while events
	 * are still being added.
	 */
	public static class Recorder implements EventListener {
		final List<String> seen = new CopyOnWriteArrayList<String>();
		public String[] getEventNames() { return new String[] { "Framework/DBManager" }; }
		public void statementExecute(EventBus e) { seen.add("execute " + e.getAttribute("sql")); }
		public void transactionCommit(EventBus e) { seen.add("commit"); }
		public void transactionRollback(EventBus e) { seen.add("rollback"); }
	}

	@BeforeClass
	public static void startDb() throws Exception {
		StandIn.start();
	}

	@Before
	public void clean() {
		QueryRunner.update("DELETE FROM SYS_P_USER WHERE ID >= ?", 2000);
	}

	private static long rows() {
		// COUNT(*) comes back as a Long through OBJECT_HANDLER, hence the cast.
		return (Long) QueryRunner.query("SELECT COUNT(*) FROM SYS_P_USER WHERE ID >= ?", new Object[] { 2000 }, QueryRunner.OBJECT_HANDLER);
	}

	@Test
	public void nestedCommitAndRollback() {
		DBManager.beginTransaction();
		DBManager.beginTransaction();
		QueryRunner.update("INSERT INTO SYS_P_USER (ID, NAME) VALUES (?, ?)", 2001, "a");
		DBManager.commitTransaction();
		// The inner commit closes only the inner level, so the outer transaction stays active and
		// the row is visible inside it.
		assertTrue(DBManager.getTransaction().isActive());
		assertEquals(1, rows());
		DBManager.rollbackTransaction();
		assertNull(DBManager.getTransaction());
		assertEquals(0, rows());

		DBManager.beginTransaction();
		java.sql.Connection shared = DBManager.getConnection();
		DBManager.beginTransaction();
		assertSame(shared, DBManager.getConnection());
		QueryRunner.update("INSERT INTO SYS_P_USER (ID, NAME) VALUES (?, ?)", 2002, "b");
		DBManager.commitTransaction();
		DBManager.commitTransaction();
		assertEquals(1, rows());
		DBManager.commitTransaction(); // no transaction left: only logged
	}

	@Test
	public void tracedStatementsFireMonitorEvents() throws Exception {
		Recorder recorder = new Recorder();
		EventBus.register(recorder);
		DBManager.beginTransaction();
		QueryRunner.update("UPDATE SYS_P_USER SET NAME = ? WHERE ID = ?", "x", 2003);
		DBManager.commitTransaction();
		// Waits up to 50 × 100 ms = 5 s for the commit event before asserting.
		for (int i = 0; i < 50 && !recorder.seen.contains("commit"); i++)
			Thread.sleep(100);
		assertTrue(recorder.seen.toString(), recorder.seen.contains("execute UPDATE SYS_P_USER SET NAME = ? WHERE ID = ?"));
		assertTrue(recorder.seen.contains("commit"));
	}
}
