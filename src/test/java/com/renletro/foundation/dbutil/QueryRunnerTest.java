package com.renletro.foundation.dbutil;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.fake.FakeConnectionProvider;
import com.renletro.foundation.dbutil.oracle.OracleArrayBinder;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import report.paging.PageRequest;
import report.paging.ResultList;

/** QueryRunner on the stand-in database (jdbc.properties, dbms=oracle). */
public class QueryRunnerTest {

	/**
	 * Target bean for row mapping: column USER_NAME fills userName and ID fills id.
	 */
	public static class User {
		private long id;
		private String userName;
		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
	}

	@BeforeClass
	public static void startDb() throws Exception {
		StandIn.start();
	}

	@Before
	public void clean() {
		// Removes rows at 1000 and above and inserts 1001 to 1005; for 1005
		// SqlType.of(Types.VARCHAR) is bound, and its NAME reads back as null.
		QueryRunner.update("DELETE FROM SYS_P_USER WHERE ID >= ?", 1000);
		for (int i = 1; i <= 5; i++)
			QueryRunner.update("INSERT INTO SYS_P_USER (ID, NAME) VALUES (?, ?)", 1000 + i, i == 5 ? SqlType.of(Types.VARCHAR) : "u" + i);
	}

	@Test
	public void queryUpdateAndMapping() {
		assertEquals(1, QueryRunner.update("UPDATE SYS_P_USER SET NAME = ? WHERE ID = ?", "ann", 1001));
		assertEquals("ann", QueryRunner.query("SELECT NAME FROM SYS_P_USER WHERE ID = ?", new Object[] { 1001 }, QueryRunner.STRING_HANDLER));
		// OBJECT_HANDLER returns the counted number as a Long, hence 5L.
		assertEquals(5L, QueryRunner.query("SELECT COUNT(*) FROM SYS_P_USER WHERE ID > ?", new Object[] { 1000 }, QueryRunner.OBJECT_HANDLER));
		User user = (User) QueryRunner.queryBean("SELECT ID, NAME AS USER_NAME FROM SYS_P_USER WHERE ID = ?", new Object[] { 1001 }, User.class);
		assertEquals(1001L, user.getId());
		assertEquals("ann", user.getUserName());
		List users = QueryRunner.queryList("SELECT ID, NAME AS USER_NAME FROM SYS_P_USER WHERE ID > ? ORDER BY ID", new Object[] { 1000 }, User.class);
		assertEquals(5, users.size());
		// Index 4 is 1005, whose NAME was inserted as null.
		assertNull(((User) users.get(4)).getUserName());
		// count wraps the select and returns its row count.
		assertEquals(5, QueryRunner.count(null, "SELECT * FROM SYS_P_USER WHERE ID > ?", new Object[] { 1000 }));
		ResultList rows = (ResultList) QueryRunner.query("SELECT ID, NAME FROM SYS_P_USER WHERE ID = ?", new Object[] { 1002 }, QueryRunner.RESULT_LIST_HANDLER);
		// RESULT_LIST_HANDLER rows are maps keyed by lower-case column names.
		assertEquals("u2", ((java.util.Map) rows.getItems().get(0)).get("name"));
		assertTrue(QueryRunner.query("SELECT SYSDATE FROM DUAL", QueryRunner.COLUMN_HANDLER) instanceof Timestamp);
		// MAX over no rows yields one row holding null, which maps to a null seqValue.
		assertNull(((com.renletro.service.autocode.SequenceInfo) QueryRunner.queryBean("SELECT MAX(ID) SEQ_VALUE FROM SYS_P_USER WHERE ID < ?",
				new Object[] { 0 }, com.renletro.service.autocode.SequenceInfo.class)).getSeqValue());
	}

	@Test
	public void pagedAndSorted() {
		PageRequest page = new PageRequest();
		page.setPageSize(2);
		page.setPageNo(2);
		page.setSortField("ID");
		page.setSortOrder("DESC");
		// Sorted ID DESC, the rows are 1005, 1004, 1003, 1002, 1001. Page 2 of size 2 holds 1003
		// and 1002, and page 3 holds only 1001; the total of 5 is written back into the page.
		ResultList result = QueryRunner.queryPaged("SELECT ID, NAME AS USER_NAME FROM SYS_P_USER WHERE ID > 1000", page, User.class);
		assertEquals(5, page.getRecordCount());
		assertEquals(2, result.getItems().size());
		assertEquals(1003L, ((User) result.getItems().get(0)).getId());
		page.setPageNo(3);
		assertEquals(1, QueryRunner.queryPaged("SELECT ID FROM SYS_P_USER WHERE ID > 1000", page, User.class).getItems().size());
		// A null order defaults to ASC, and an existing order by keeps its keys after the new one.
		assertEquals("select * from t ORDER BY a.b ASC", QueryRunner.applyOrder("select * from t", sort("a.b", null)));
		assertEquals("select * from t order by x asc, y", QueryRunner.applyOrder("select * from t order by y", sort("x", "asc")));
		// A field with a semicolon, or an unknown order word such as UP, must throw DbException
		// instead of reaching the SQL.
		for (String[] bad : new String[][] { { "ID; DROP TABLE T", "ASC" }, { "ID", "UP" } }) {
			try {
				QueryRunner.applyOrder("select 1 from dual", sort(bad[0], bad[1]));
				fail(bad[0] + " " + bad[1]);
			} catch (DbException expected) {
			}
		}
	}

	private static PageRequest sort(String field, String order) {
		PageRequest page = new PageRequest();
		page.setSortField(field);
		page.setSortOrder(order);
		return page;
	}

	@Test
	public void procedureWithOutParameter() {
		QueryRunner.update("CREATE OR REPLACE PROCEDURE TEST_DOUBLE(A IN NUMBER, B OUT NUMBER) AS BEGIN B := A * 2; END;");
		// The out slot is declared NUMERIC; after the call its value holds B, which is 21 doubled.
		TypedValue out = TypedValue.of(Types.NUMERIC);
		QueryRunner.callProcedure("{call TEST_DOUBLE(?, ?)}", new Object[] { 21, out }, null);
		assertEquals(42, ((Number) out.getValue()).intValue());
	}

	@Test
	public void fakeConnectionsThroughProvider() {
		Properties props = new Properties();
		props.setProperty("connecttype", "provider");
		props.setProperty("provider_class", FakeConnectionProvider.class.getName());
		// Routes connections to the fake provider: the update reports 0 rows, the query returns no
		// rows and the out value stays null.
		DBManager.setConfigSource(props);
		try {
			assertEquals(0, QueryRunner.update("DELETE FROM NO_SUCH_TABLE WHERE ID = ?", 1));
			assertTrue(((ResultList) QueryRunner.query("SELECT * FROM NO_SUCH_TABLE", QueryRunner.RESULT_LIST_HANDLER)).getItems().isEmpty());
			TypedValue out = TypedValue.of(Types.NUMERIC);
			QueryRunner.callProcedure("{call NO_SUCH_PROC(?)}", new Object[] { out }, null);
			assertNull(out.getValue());
		} finally {
			DBManager.setConfigSource(null);
			DBManager.configs.remove(props);
		}
	}

	@Test
	public void nextSequenceValue() {
		long first = OracleArrayBinder.nextSequenceValue("SYS_P_USER_SEQ");
		// Two calls in a row differ by one, which holds only if the sequence steps by 1 and
		// nothing else draws from it between them.
		assertEquals(first + 1, OracleArrayBinder.nextSequenceValue("SYS_P_USER_SEQ"));
	}

	@Test
	public void errorsAreUncheckedAndRecordedInTransaction() {
		// Inside a transaction the failed update throws the unchecked DbException and is recorded
		// as one error of the transaction; the finally block then rolls it back.
		DBManager.beginTransaction();
		try {
			QueryRunner.update("UPDATE NO_SUCH_TABLE SET X = 1");
			fail();
		} catch (DbException expected) {
			assertEquals(1, DBManager.getTransaction().errors.size());
		} finally {
			DBManager.rollbackTransaction();
		}
		// Outside a transaction a bad column also surfaces as DbException.
		try {
			QueryRunner.query("SELECT NOPE FROM SYS_P_USER", QueryRunner.STRING_HANDLER);
			fail();
		} catch (DbException expected) {
		}
	}
}
