/*
 * Streams the result set as a JSON array of {"label","value"} objects inside the standard success
 * envelope. It requires the "l-col" and "v-col" attributes. It writes only to a servlet response
 * or the "_Sunrise_Writer" parameter, and it returns null in every case.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;

import lombok.SneakyThrows;

import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import javax.servlet.http.HttpServletResponse;

final class LabelValueRowMapper implements RowConverter {

	private LabelValueQueryHandler owner = null;
	private QueryContext context = null;

	public LabelValueRowMapper(LabelValueQueryHandler owner,
			QueryContext context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	@SneakyThrows
	public final Object convert(ResultSet resultSet) {

		Writer out = null;

		this.context.getQueryDef();

		String vCol = this.context.getStringAttr("v-col");
		String lCol = this.context.getStringAttr("l-col");
		if (StringUtil.isEmpty(lCol)) {
			throw new Exception("必需提供 l-col 参数");
		}
		if (StringUtil.isEmpty(vCol)) {
			throw new Exception("必需提供 v-col 参数");
		}

		String dateFmt = this.context.getStringAttr("date-fmt");
		String numberFmt = this.context.getStringAttr("num-fmt");

		// Patterns are applied to the owner's format objects, so they affect every readValue call
		// made for this handler.
		if (!StringUtil.isEmpty(dateFmt)) {
			owner.dateFormat.applyPattern(dateFmt);
		}
		if (!StringUtil.isEmpty(numberFmt)) {
			owner.numberFormat.applyPattern(numberFmt);
		}

		HttpServletResponse response = (HttpServletResponse) context
				.getParam("_Sunrise_Response");

		if (response != null) {
			out = response.getWriter();
		} else {
			out = (Writer) context.getParam("_Sunrise_Writer");
		}

		// With no writer available, nothing is written and no rows are read.
		if (out == null) {
			return null;
		}

		out.write("{\"header\":{\"code\":\"0\",\"message\":\"success\",\"isAlert\":\"false\"},");
		out.write("\"body\":");

		out.write("[");

		ResultSetMetaData rsmd = null;
		rsmd = resultSet.getMetaData();

		int rowCount = 0;

		// Index 0 holds the value column and index 1 the label column. Matching is
		// case-insensitive on the label or name, and a later match overwrites an earlier one.
		int[] columnIndexes = new int[2];

		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			if (vCol.equalsIgnoreCase(RowCursor.getColumnLabelOrName(rsmd, i))) {
				columnIndexes[0] = i;
			}
			if (lCol.equalsIgnoreCase(RowCursor
					.getColumnLabelOrName(rsmd, i))) {
				columnIndexes[1] = i;
			}
		}

		final int labelType = rsmd.getColumnType(columnIndexes[1]);
		final int valueType = rsmd.getColumnType(columnIndexes[0]);

		while (resultSet.next()) {
			// A comma goes before every row except the first.
			if (rowCount > 0)
				out.write(",");

			String value = LabelValueQueryHandler
					.readValue(owner, resultSet, vCol, valueType);
			String label = LabelValueQueryHandler.readValue(owner, resultSet,
					lCol, labelType);
			// 输出的总是 json 格式
			String vStr = StringUtil.escapeJson(value);
			out.write("{\"label\":");
			out.write("\"" + StringUtil.escapeJson(label) + "\"");
			out.write(",\"value\":");
			out.write("\"" + vStr + "\"");
			out.write("}");
			rowCount++;
		}

		out.write("]");
		out.write("}");

		// Flushing pushes the finished JSON out; the writer is left open.
		out.flush();

		return null;

	}
}
