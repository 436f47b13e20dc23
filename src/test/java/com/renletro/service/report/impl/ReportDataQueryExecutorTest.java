/*
 * Runs named queries through CommonQueryHelper and checks each renderer's output: a paged JSON
 * grid, HTML written into a Writer passed in the context, and a chart JSON for OFC. RPT_CASE is
 * filled once for the whole class. The last test calls ReportSchema's descriptor lookup directly,
 * without a query.
 */
package com.renletro.service.report.impl;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;

import java.io.StringWriter;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/** The "report" executor through the query engine, with each renderer. */
public class ReportDataQueryExecutorTest {
	/**
	 * The HTML and OFC cases share this query file; the grid case uses a different file.
	 */
	private static final String FILE = "/com/renletro/service/report/Q_REPORT_CASES.xml";

	@BeforeClass
	public static void data() throws Exception {
		StandIn.start();
		QueryRunner.update("CREATE TABLE IF NOT EXISTS RPT_CASE (MON VARCHAR2(10), KIND VARCHAR2(10), AMT NUMBER(10))");
		QueryRunner.update("DELETE FROM RPT_CASE");
		// Jan has both kinds A and B, Feb has only A, so Feb's B cell shows as empty in the HTML
		// and as null in the chart.
		QueryRunner.update("INSERT INTO RPT_CASE VALUES ('Jan', 'A', 1), ('Jan', 'B', 2), ('Feb', 'A', 30)");
	}

	@Test
	public void gridOfTheSampleQuery() {
		Object json = CommonQueryHelper.queryNamed("/com/renletro/service/report/Q_REPORT_TEST.xml", "Q_RPT_TEST",
				new HashMap(), QueryContext.createDefault());
		// The sample query gives one page holding two records, each row's id being its month, with
		// Feb's last cell empty.
		assertEquals("{\"page\":1,\"total\":1,\"records\":2,\"rows\":[{\"id\":\"Jan\",\"cell\":[\"Jan\",\"1\",\"2\"]},"
				+ "{\"id\":\"Feb\",\"cell\":[\"Feb\",\"3\",\"\"]}]}", json.toString().trim());
	}

	@Test
	public void htmlToTheWriterWithConfiguredAxis() {
		StringWriter out = new StringWriter();
		QueryContext ctx = QueryContext.createDefault();
		// When a writer is given under _Sunrise_Writer, the output goes into it and queryNamed
		// returns null.
		ctx.setParam("_Sunrise_Writer", out);
		assertNull(CommonQueryHelper.queryNamed(FILE, "HTML", new HashMap(), ctx));
		String html = out.toString().replaceAll("\\s", "");
		// Whitespace is removed before matching. Mar appears with empty cells although RPT_CASE
		// has no Mar row, so the rows follow the configured axis rather than the data.
		assertTrue(html, html.contains("<tr><th>Jan</th><td>1</td><td>2</td></tr><tr><th>Feb</th><td>30</td><td></td></tr><tr><th>Mar</th><td></td><td></td></tr>"));
	}

	@Test
	public void ofcChartOfAStaticResultSet() {
		String json = (String) CommonQueryHelper.queryNamed(FILE, "OFC", new HashMap(), QueryContext.createDefault());
		// There is one bar series per kind, with values in the order of the labels; the missing
		// Feb B value is null.
		assertTrue(json, json.contains("{\"type\":\"bar\",\"text\":\"A\",\"values\":[1,30]},{\"type\":\"bar\",\"text\":\"B\",\"values\":[2,null]}"));
		assertTrue(json, json.contains("\"labels\":[\"Jan\",\"Feb\"]") && json.contains("\"max\":100"));
	}

	@Test
	public void aDescriptorWithoutAColumnIsFoundByANullColumn() {
		// A descriptor with only a row item set must be found when the column item asked for is
		// null.
		report.engine.ReportSchema schema = new report.engine.ReportSchema();
		report.engine.ReportDescriptor cell = new report.engine.ReportDescriptor();
		AxisValueItem jan = new AxisValueItem();
		jan.setName("Jan");
		cell.setRowItem(jan);
		schema.addDescriptor(cell);
		assertSame(cell, schema.getDescriptor(jan, null));
	}
}
