/*
 * Converts a whole result set into a list of per-row column maps, renders them with FreeMarker and
 * writes the output. Each row map is keyed by the lower-cased column label or name. The template
 * model holds "rows", with one entry set per row, and "rowcount". The writer is chosen in this
 * order: servlet response, then the "_Sunrise_Writer" parameter, then a new StringWriter whose
 * content is returned.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import lombok.SneakyThrows;

import java.io.BufferedReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

final class FormDataRowMapper implements RowConverter {

	private final QueryContext context;

	private final String template;
	/**
	 * "res" loads the template as a classpath resource; any other value loads it from the file
	 * system.
	 */
	private final String templateSource;

	FormDataRowMapper(FormDataQueryHandler parent, QueryContext context,
			String source, String template) {
		this.context = context;
		this.templateSource = source;
		this.template = template;
	}

	@Override
	@SneakyThrows
	public final Object convert(ResultSet resultSet) {

		List rowList = new ArrayList();

		ResultSetMetaData rsmd;

		rsmd = resultSet.getMetaData();

		Map row = new HashMap();

		while (resultSet.next()) {

			row = new HashMap();

			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				String label = RowCursor.getColumnLabelOrName(rsmd, i)
						.toLowerCase();

				// The raw object is stored first, and the switch below then replaces it according
				// to the column type.
				row.put(label.toLowerCase(), resultSet.getObject(i));

				switch (rsmd.getColumnType(i)) {
				case Types.NCHAR:
				case Types.NVARCHAR:
				case Types.CHAR:
				case Types.VARCHAR:
					// Character columns are re-decoded from the database charset to the
					// application charset configured in DBManager.
					row.put(label, StringUtil.convertCharset(resultSet.getString(i),
							DBManager.getDbCharset(), DBManager
									.getAppCharset()));
					break;
				case Types.BLOB:
					// BLOB values are never read; a fixed placeholder text goes into the map
					// instead.
					row.put(label, "BLOB 字段暂时不支持");

					break;
				case Types.CLOB:
					Clob clobData = resultSet.getClob(i);

					// A null CLOB becomes an empty string. Otherwise its text is read line by
					// line, and each line gets a trailing "\n", so "a\r\nb" becomes "a\nb\n". The
					// finally block frees the CLOB even if reading fails.
					if (clobData == null) {
						row.put(label, "");
					} else {
						try (BufferedReader br = new BufferedReader(clobData
								.getCharacterStream())) {

							StringBuilder sb = new StringBuilder();
							String line = br.readLine();
							while (line != null) {
								sb.append(line).append("\n");
								line = br.readLine();
							}
							row.put(label, sb.toString());
						} finally {
							clobData.free();
						}
					}

					break;
				default:

					row.put(label, resultSet.getObject(i));

				}
			}

			// The map's entry set, not the map itself, is added, so templates iterate key/value
			// pairs.
			rowList.add(row.entrySet());
		}

		Map model = new HashMap();
		model.put("rows", rowList);
		model.put("rowcount", rowList.size());

		Writer out = null;

		HttpServletResponse response = (HttpServletResponse) context
				.getParam("_Sunrise_Response");

		// Same writer selection and header defaults as the other handlers: text/plain and UTF-8
		// unless the attributes say otherwise.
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

		if ("res".equalsIgnoreCase(templateSource)) {
			FreeMarkerUtil.processResource(this.template, model, out);
		} else {
			FreeMarkerUtil.processFile(this.template, model, out);
		}

		return out instanceof StringWriter ? out.toString() : null;

	}

}
