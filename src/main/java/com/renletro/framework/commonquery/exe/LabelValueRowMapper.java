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
	private QueryContext request = null;

	public LabelValueRowMapper(LabelValueQueryHandler owner,
			QueryContext request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	@SneakyThrows
	public final Object convert(ResultSet resultSet) {

		Writer out = null;

		this.request.getQueryDef();

		String vCol = this.request.getStringAttr("v-col");
		String lCol = this.request.getStringAttr("l-col");
		if (StringUtil.isEmpty(lCol)) {
			throw new Exception("必需提供 l-col 参数");
		}
		if (StringUtil.isEmpty(vCol)) {
			throw new Exception("必需提供 v-col 参数");
		}

		String dateFmt = this.request.getStringAttr("date-fmt");
		String numberFmt = this.request.getStringAttr("num-fmt");

		if (!StringUtil.isEmpty(dateFmt)) {
			owner.dateFormat.applyPattern(dateFmt);
		}
		if (!StringUtil.isEmpty(numberFmt)) {
			owner.numberFormat.applyPattern(numberFmt);
		}

		HttpServletResponse response = (HttpServletResponse) request
				.getParam("_Sunrise_Response");

		if (response != null) {
			out = response.getWriter();
		} else {
			out = (Writer) request.getParam("_Sunrise_Writer");
		}

		if (out == null) {
			return null;
		}

		out.write("{\"header\":{\"code\":\"0\",\"message\":\"success\",\"isAlert\":\"false\"},");
		out.write("\"body\":");

		out.write("[");

		ResultSetMetaData rsmd = null;
		rsmd = resultSet.getMetaData();

		int rowCount = 0;

		int[] types = new int[2];

		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			if (vCol.equalsIgnoreCase(RowCursor.getColumnLabelOrName(rsmd, i))) {
				types[0] = i;
			}
			if (lCol.equalsIgnoreCase(RowCursor
					.getColumnLabelOrName(rsmd, i))) {
				types[1] = i;
			}
		}

		final int labelType = rsmd.getColumnType(types[1]);
		final int valueType = rsmd.getColumnType(types[0]);

		while (resultSet.next()) {
			if (rowCount > 0)
				out.write(",");

			String vObj = LabelValueQueryHandler
					.readValue(owner, resultSet, vCol, valueType);
			String lObj = LabelValueQueryHandler.readValue(owner, resultSet,
					lCol, labelType);
			// 输出的总是 json 格式
			String vStr = StringUtil.escapeJson(vObj);
			out.write("{\"label\":");
			out.write("\"" + StringUtil.escapeJson(lObj) + "\"");
			out.write(",\"value\":");
			out.write("\"" + vStr + "\"");
			out.write("}");
			rowCount++;
		}

		out.write("]");
		out.write("}");

		out.flush();

		return (Object) null;

	}
}
