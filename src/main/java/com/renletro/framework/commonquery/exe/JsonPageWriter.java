/*
 * Renders one page of query results as JSON: a fixed success header, paging totals, row objects
 * and an optional footer of sums. Paging data, the response and the executor all come from the
 * shared QueryContext, and the executor's column formats are loaded from the metadata before any
 * value is formatted. Output goes to the servlet response writer when one is present, otherwise to
 * a StringWriter whose text is returned. The footer runs a second query, sumSql, through
 * SumFooterHandler and appends its fragment inside body.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.Query;
import com.renletro.framework.commonquery.config.QueryArgs;
import report.paging.PageRequest;

import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public final class JsonPageWriter implements RowConverter {
	private QueryContext context;
	private boolean ready = false;
	
	public JsonPageWriter() {
		ready = false;
	}
	
	@Override
	public Object convert(ResultSet rs) {
		try {
			QueryContext context = PageListExecutor.getContext();
			PageListExecutor exe = (PageListExecutor)context.findByType(PageListExecutor.class);
			PageRequest pi = (PageRequest)context.getParam("_Sunrise_PageInfo");
			// Missing paging info falls back to a fresh PageRequest, so total, page and pageCount
			// are still printed.
			if(pi == null) pi = new PageRequest();
			HttpServletResponse resp = (HttpServletResponse)context.getParam("_Sunrise_Response");
			Writer w;
			if(resp != null) {
				resp.setContentType("text/plain");
				w = resp.getWriter();
			} else w = null;
			if(w == null) w = new StringWriter();
			ResultSetMetaData rsMeta = rs.getMetaData();
			// Must run before the formatColumn calls in the row loop, which format values using
			// the loaded column settings.
			exe.loadColumnFormats(rsMeta);
			w.write("{\"header\":{\"code\":\"0\",\"message\":\"success\",\"isAlert\":\"false\"},");
			w.write("\"body\":");
			w.write("{");
			// Paging numbers are written as quoted strings, e.g. "total":"25".
			w.write("\"total\":\"" + pi.getRecordCount() + "\",");
			w.write("\"page\":\"" + pi.getPageNo() + "\",");
			w.write("\"pageCount\":\"" + pi.getPageCount() + "\",");
			int colCnt = rsMeta.getColumnCount();
			String listCol = (String)context.getExtras().get("list-cols");
			if(StringUtil.isEmpty(listCol)) listCol = context.getStringAttr("list-cols");
			String[] cols;
			if(StringUtil.isEmpty(listCol)) cols = null;
			else cols = listCol.split(",");
			Map colIndexMap = new StringHashMap(true);
			// Each configured name is trimmed and mapped to the first result column whose label or
			// name equals it, ignoring case.
			if(cols != null && cols.length > 0) {
				for(int i=0;i<cols.length;i++) {
					for(int j=1;j<=rsMeta.getColumnCount();j++) {
						String colName = RowCursor.getColumnLabelOrName(rsMeta, j);
						if(cols[i].trim().equalsIgnoreCase(colName)) {
							colIndexMap.put(cols[i].trim(), new Integer(j));
							break;
						}
					}
				}
			}
			w.write("\"rows\":[");
			int row = 0;
			while(rs.next()) {
				if(row > 0) w.write(",");
				w.write("{");
				int col = 0;
				// Without list-cols, every result column is written in ResultSet order.
				if(cols == null || cols.length == 0) {
					for(int i=1;i<=colCnt;i++) {
						String colName = RowCursor.getColumnLabelOrName(rsMeta, i);
						if(col > 0) w.write(",");
						w.write("\"" + colName + "\":");
						w.write("\"" + StringUtil.escapeJson(exe.formatColumn(i, rsMeta.getColumnType(i), rs)) + "\"");
						col++;
					}
				}
				else {
					int totalCol = 0;
					for(String colName : cols) {
						if(totalCol > 0) w.write(",");
						Integer index = (Integer)colIndexMap.get(colName.trim());
						// An unknown list column only fails once a row exists; an empty result
						// writes "rows":[] without error.
						if(index == null) throw new Exception("未定义列 " + colName);
						// Keys use the result-set label, not the configured spelling.
						w.write("\"" + RowCursor.getColumnLabelOrName(rsMeta, index.intValue()) + "\":");
						w.write("\"" + StringUtil.escapeJson(exe.formatColumn(index.intValue(), rsMeta.getColumnType(index.intValue()), rs)) + "\"");
						totalCol++;
					}
				}
				w.write("}");
				row++;
			}
			w.write("]");
			String sumSql = context.getStringAttr("sumSql");
			if(!StringUtil.isEmpty(sumSql)) {
				sumSql = sumSql.trim();
				Query q = new Query();
				q.setPrefix(sumSql);
				// The sum SQL is wrapped as a Query prefix so the config builds it against the
				// same context.
				QueryArgs sumQA = context.getConfig().buildSql(q, context);
				String footer = (String) QueryRunner.query(sumQA.getName().trim(), sumQA.getValues(), new SumFooterHandler(this));
				w.write(footer);
			}
			w.write("}");
			w.write("}");
			// Returns the JSON text only in the StringWriter case; with a response the text has
			// already been streamed and null is returned.
			return w != null && w instanceof StringWriter ? w.toString() : null;
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}
}
