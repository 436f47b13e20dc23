/*
 * Reads at most the first row of a result set into a map through RowCursor, or uses an empty map
 * when there are no rows. When "format" is empty or "json", the map is written as a JSON envelope
 * with a fixed success header and a body object of string values. Any other format returns the map
 * itself and writes nothing.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;

import lombok.SneakyThrows;

import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

final class FormMapRowMapper implements RowConverter {

	private QueryContext context;

	FormMapRowMapper(FormMapQueryHandler parent, QueryContext context) {
		this.context = context;
	}

	@Override
	@SneakyThrows
	public final Object convert(ResultSet resultSet) {

		Object result = null;

		RowCursor rowcursor = new RowCursor(resultSet);

		Map map = null;
		// Only the first row is read; any further rows are left unread.
		if (resultSet.next()) {
			map = rowcursor.toMap();
			result = map;
		} else {
			map = new HashMap();
			result = map;
		}

		String format = this.context.getStringAttr("format");

		if (StringUtil.isEmpty(format)) {
			format = "json";
		}

		if ("json".equalsIgnoreCase(format)) {

			Writer out = null;

			HttpServletResponse response = (HttpServletResponse) context
					.getParam("_Sunrise_Response");

			if (response != null) {

				String contype = context.getStringAttr("content-type");
				String encoding = context.getStringAttr("encoding");
				if (StringUtil.isEmpty(contype)) {
					contype = "text/plain";
				}
				if (StringUtil.isEmpty(encoding)) {
					encoding = "UTF-8";
				}

				response.setContentType(contype);
				response.setCharacterEncoding(encoding);

				out = response.getWriter();
			} else {
				out = (Writer) context.getParam("_Sunrise_Writer");
			}
			if (out == null) {
				out = new StringWriter();
			}

			out.write("{\"header\":{\"code\":\"0\",\"message\":\"success\",\"isAlert\":\"false\"},");
			out.write("\"body\":{");

			// Each value is turned into text and JSON-escaped, so the number 5 is written as "5",
			// while keys are written unescaped. A comma separates entries, with none after the
			// last.
			for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {

				Map.Entry e = (Map.Entry) iter.next();

				out.write("\"" + e.getKey() + "\": ");

				out.write("\""
						+ StringUtil.escapeJson(StringUtil.valueOf(e.getValue())) + "\"");

				if (iter.hasNext()) {
					out.write(",");
				}

			}

			out.write("}}");

			// Returns the JSON text only when it went into a fresh StringWriter; otherwise it
			// returns null.
			return out instanceof StringWriter ? out.toString() : null;

		}

		return result;

	}

}
