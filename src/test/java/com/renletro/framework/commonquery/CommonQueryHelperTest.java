/*
 * Runs the named queries of Q_CQ_TEST.xml through CommonQueryHelper on a CQ_TEST table of three
 * rows in a chain: root (1), child (2, parent 1) and leaf (3, parent 2). The table and the
 * CQ_TEST_ADD procedure are created once per class, and the rows are reset before each test, so
 * every test starts with three. Queries run either through executeNamed, which returns the result,
 * or through queryNamed with a QueryContext whose writer or output stream receives the rendered
 * output.
 */
package com.renletro.framework.commonquery;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.StandIn;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.framework.struts2.JsonResult;
import com.renletro.framework.var.VariableRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs each executor type, processor and function of the query engine on the database stand-in. */
public class CommonQueryHelperTest {
	/**
	 * Classpath location of the query definitions that every helper below passes.
	 */
	private static final String FILE = "/com/renletro/framework/commonquery/Q_CQ_TEST.xml";

	/**
	 * Target of FORM_BEAN; for ID 3 its name must come out as leaf.
	 */
	public static class Row {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@BeforeClass
	public static void schema() throws Exception {
		StandIn.start();
		QueryRunner.update("CREATE TABLE IF NOT EXISTS CQ_TEST (ID NUMBER(10) NOT NULL PRIMARY KEY, NAME VARCHAR2(50), PID NUMBER(10), AMOUNT NUMBER(10,2))");
		QueryRunner.update("CREATE OR REPLACE PROCEDURE CQ_TEST_ADD(P_ID IN NUMBER, P_NAME IN VARCHAR2) AS BEGIN INSERT INTO CQ_TEST (ID, NAME) VALUES (P_ID, P_NAME); END;");
	}

	@Before
	public void data() {
		QueryRunner.update("DELETE FROM CQ_TEST");
		QueryRunner.update("INSERT INTO CQ_TEST (ID, NAME, PID, AMOUNT) VALUES (1, 'root', NULL, 1.5)");
		QueryRunner.update("INSERT INTO CQ_TEST (ID, NAME, PID, AMOUNT) VALUES (2, 'child', 1, 2)");
		QueryRunner.update("INSERT INTO CQ_TEST (ID, NAME, PID, AMOUNT) VALUES (3, 'leaf', 2, 3)");
	}

	/**
	 * Takes alternating keys and values: args("a", 1, "b", 2) gives {a=1, b=2}; an odd number of
	 * arguments throws ArrayIndexOutOfBoundsException.
	 */
	private static Map args(Object... kv) {
		Map m = new StringHashMap(true);
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Object run(String id, Map request) {
		return CommonQueryHelper.executeNamed(FILE, id, request);
	}

	/**
	 * Output goes to a StringWriter under the _Sunrise_Writer param; when the query returns a
	 * String itself, that string is used instead of what was written.
	 */
	private static String written(String id, Map request) {
		StringWriter w = new StringWriter();
		QueryContext ctx = QueryContext.createDefault();
		ctx.setParam("_Sunrise_Writer", w);
		Object r = CommonQueryHelper.queryNamed(FILE, id, request, ctx);
		return r instanceof String ? (String) r : w.toString();
	}

	/**
	 * COUNT(*) is read as any Number and narrowed to int.
	 */
	private static int count() {
		return ((Number) QueryRunner.query("SELECT COUNT(*) FROM CQ_TEST", QueryRunner.OBJECT_HANDLER)).intValue();
	}

	@Test
	public void pagelistWritesListColumnsAndLikeFilter() {
		// The filter "ro" matches only root, so one record comes back with cells 1 and root.
		String json = (String) run("LIST", args("name", "ro"));
		assertTrue(json, json.startsWith("{\"header\":{\"code\":\"0\""));
		assertTrue(json, json.contains("\"records\":\"1\"") && json.contains("\"colName\":[\"ID\",\"NAME\"]"));
		assertTrue(json, json.contains("\"cell\":[\"1\",\"root\"]"));
		// list-cols with a space after the comma still gives the same two cells.
		json = (String) run("LIST", args("name", "ro", "list-cols", "ID, NAME"));
		assertTrue(json, json.contains("\"cell\":[\"1\",\"root\"]"));
	}

	@Test
	public void pagelistOutputs() {
		String easyui = (String) run("EASYUI", args());
		assertTrue(easyui, easyui.contains("root") && easyui.contains("leaf"));
		assertEquals("root;child;leaf;", run("TEMPLATE", args()));
		for (String engine : new String[] { "csv", "poi" }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			QueryContext ctx = QueryContext.createDefault();
			ctx.setParam("_Sunrise_OutputStream", out);
			// ids 1,3 with exp-cols ID,NAME exports root and leaf only; the csv output is compared
			// exactly after dropping carriage returns, the poi output only by containing leaf and
			// not child.
			CommonQueryHelper.queryNamed(FILE, "EXCEL", args("ids", "1,3", "engine", engine, "exp-cols", "ID,NAME"), ctx);
			String text = new String(out.toByteArray());
			if ("csv".equals(engine)) assertEquals("ID,NAME\n1,root\n3,leaf", text.replace("\r", ""));
			else assertTrue(text.contains("leaf") && !text.contains("child"));
		}
	}

	@Test
	public void updateBatchAndCalls() {
		// ADD inserts ID 4, taking the count from 3 to 4.
		Object r = run("ADD", args("id", "4", "name", "new", "pid", "1"));
		assertTrue(r instanceof JsonResult);
		assertEquals(4, count());
		run("BATCH", args("a", "9.5", "b", "2"));
		assertEquals("9.50", QueryRunner.query("SELECT AMOUNT FROM CQ_TEST WHERE ID = 1", QueryRunner.STRING_HANDLER));
		run("CALL", args("id", "5", "name", "called"));
		run("BATCHCALL", args("id", "6", "id2", "7"));
		// CALL adds ID 5 and BATCHCALL adds 6 and 7, giving 4 + 3 = 7 rows.
		assertEquals(7, count());
	}

	@Test
	public void batchQueryRendersResultSetsAndUpdateCounts() {
		// The whole written output must equal this string exactly.
		assertEquals("\"child\",1", written("BATCHQUERY", args("id", "2")));
	}

	@Test
	public void autoUpdateInsertsFromTableMetadata() {
		run("AUTO", args("id", "8", "name", "auto", "pid", "2"));
		assertEquals("auto", QueryRunner.query("SELECT NAME FROM CQ_TEST WHERE ID = 8", QueryRunner.STRING_HANDLER));
	}

	@Test
	public void singleRowExecutors() {
		Map bean = (Map) run("BEAN", args("id", "2"));
		assertEquals("child", bean.get("NAME"));
		assertEquals("leaf", ((Row) run("FORM_BEAN", args("id", "3"))).getName());
		String map = written("FORM_MAP", args("id", "1"));
		assertTrue(map, map.contains("root"));
		String data = written("FORM_DATA", args());
		assertTrue(data, data.contains("\"rowcount\":1") && data.contains("\"name\":\"root\""));
		// executeWithHandler passes the ResultSet to the converter, which reads the first column
		// of the first row; 3 is expected.
		Object n = CommonQueryHelper.executeWithHandler(FILE, "RESULTSET", args(), new RowConverter() {
			public Object convert(java.sql.ResultSet rs) throws java.sql.SQLException { rs.next(); return rs.getInt(1); }
		});
		assertEquals(3, n);
	}

	@Test
	public void labelValueAndCombos() {
		assertEquals("{\"header\":{\"code\":\"0\",\"message\":\"success\",\"isAlert\":\"false\"},\"body\":[{\"label\":\"root\",\"value\":\"1\"},{\"label\":\"leaf\",\"value\":\"3\"}]}",
				written("LABELVALUE", args("ids", "1,3")).replace("}]}}", "}]}"));
		String combo = (String) run("COMBOS", args());
		// Row 2 is marked selected; row 1 appears with no selected flag.
		assertTrue(combo, combo.contains("{\"id\":\"2\",\"text\":\"child\",\"selected\":true}") && combo.contains("{\"id\":\"1\",\"text\":\"root\"}"));
	}

	@Test
	public void treesNestChildrenUnderRoots() {
		String z = ((String) run("TREE", args())).trim();
		// Root 1 comes first with child 2 nested in its children, and leaf appears after child.
		assertTrue(z, z.startsWith("[{\"id\":\"1\"") && z.contains("\"name\":\"root\"") && z.indexOf("leaf") > z.indexOf("child"));
		assertTrue(z, z.contains("\"children\":[{\"id\":\"2\""));
		String e = ((String) run("TREES", args())).trim();
		assertTrue(e, e.startsWith("[{\"id\":\"1\",\"text\":\"root\"") && e.contains("\"children\":[{\"id\":\"2\",\"text\":\"child\""));
	}

	@Test
	public void processorsSetValueScriptAndQueryRef() {
		// The request map is changed in place: the processors put greeting, sum (1 + 2 = 3) and
		// row into it.
		Map request = args("who", "you", "a", 1, "b", 2, "id", "1");
		run("SIMPLE", request);
		assertEquals("hello you", request.get("greeting"));
		assertEquals(3, ((Number) request.get("sum")).intValue());
		assertTrue(request.containsKey("row"));
	}

	@Test
	public void checkCountBreaksTheQuery() {
		// CHECKED on ID 1, which has a child, throws "has children" and deletes nothing; on ID 3,
		// a leaf, it deletes one row, leaving 2.
		try {
			run("CHECKED", args("id", "1"));
			fail();
		} catch (DbException e) {
			assertEquals("has children", e.getMessage());
		}
		assertEquals(3, count());
		run("CHECKED", args("id", "3"));
		assertEquals(2, count());
	}

	@Test
	public void varEncryptConditionAndFunc() {
		// Registers the variable adapters before VAR is run.
		new VariableRegistrar().registerAdapters();
		String v = written("VAR", args("pwd", "888888"));
		// Upper-casing lets the expected 32-digit hex string match in either case.
		assertTrue(v, v.toUpperCase().contains("21218CCA77804D2BA1922C33E0151105"));
		// Among ids 1 and 2, like "l" keeps only child, so C is 1; notlike "x" keeps both, so C is
		// 2.
		String c = written("COND", args("ids", "1,2", "name", "l",
				"_auto_condition_config", "[{name:'name',code:'NAME',method:'like',type:'string'}]"));
		assertTrue(c, c.contains("\"C\": \"1\""));
		c = written("COND", args("ids", "1,2", "name", "x",
				"_auto_condition_config", "[{name:'name',code:'NAME',method:'notlike',type:'string'}]"));
		assertTrue(c, c.contains("\"C\": \"2\""));
	}
}
