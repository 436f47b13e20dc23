/*
 * Streams a query's ResultSet as CSV, either as a servlet file download or to a raw output stream
 * taken from the shared QueryContext. Each setting is looked up first in the context extras and
 * then in the query attributes: file name, encoding, the required exp-cols list and the optional
 * exp-names header. Column labels are matched once against the result metadata, then a header line
 * is written, then each row is formatted by SQL type and quoted where needed. convert writes
 * everything itself and returns null.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.ToString;
import com.renletro.framework.commonquery.QueryContext;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

//查询列表导出CSV格式
final class CsvExportHandler implements RowConverter {
	@Override
	public Object convert(ResultSet rs) {
		try {
			QueryContext ctx = PageListExecutor.getContext();
			// 响应输出，为指定名称的文件
			String fileName = ((String)ctx.getExtras().get("fileName"));
			// Name lookup order: extras fileName, then the exp-file attribute, then EXPORT_ plus
			// today's date as yyyyMMdd.
			if(StringUtil.isEmpty(fileName)) fileName = ctx.getStringAttr("exp-file");
			if(StringUtil.isEmpty(fileName)) fileName = "EXPORT_" + ToString.format(new Date(), "yyyyMMdd");
			String csvName;
			// The suffix check ignores case: report becomes report.csv, while Data.CSV is kept as
			// is.
			if(!fileName.toLowerCase().endsWith(".csv"))
				csvName = fileName + ".csv";
			else
				csvName = fileName;
			HttpServletResponse resp = (HttpServletResponse)ctx.getParam("_Sunrise_Response");
			PrintWriter w;
			if(resp != null) {
				// Drops any buffered body and headers before the download headers are set; the
				// servlet API throws IllegalStateException here if the response is already
				// committed.
				resp.reset();
				String encoding = (String)ctx.getExtra("csv_encoding");
				if(!StringUtil.isEmpty(encoding)) resp.setCharacterEncoding(encoding);
				else resp.setCharacterEncoding("UTF-8");
				resp.setContentType("application/x");
				resp.setHeader("Content-disposition", "attachment; filename=" + StringUtil.encodeFileName(csvName));
				w = resp.getWriter();
			} else {
				OutputStream os = (OutputStream)ctx.getParam("_Sunrise_OutputStream");
				// Without a response the PrintWriter uses the platform default charset, and
				// csv_encoding is not applied.
				w = new PrintWriter(os);
			}
			if(w != null) {
				// 写CSV响应头信息
				String expColStr = (String)ctx.getExtras().get("exp-cols");
				if(StringUtil.isEmpty(expColStr)) expColStr = ctx.getStringAttr("exp-cols");
				if(StringUtil.isEmpty(expColStr)) throw new Exception("使用导出功能必须为Query配置exp-cols参数");
				String expNameStr = (String)ctx.getExtras().get("exp-names");
				if(StringUtil.isEmpty(expNameStr)) expNameStr = ctx.getStringAttr("exp-names");
				// With no names configured, the header repeats the exp-cols keys.
				if(StringUtil.isEmpty(expNameStr)) expNameStr = expColStr;
				String[] expCols = expColStr.split(",");
				String[] expNames = expNameStr.split(",");
				for(int i=0;i<expCols.length;i++)
					expCols[i] = expCols[i].trim();
				// 匹配字段
				// 逐列存储导出列在ResultSet中的索引以及类型
				ResultSetMetaData rsMeta = rs.getMetaData();
				// colsInfo[j] holds the 1-based ResultSet index and the java.sql.Types code for
				// export column j.
				int[][] colsInfo = new int[expCols.length][2];/* 0: index; 1: type */
				for(int i=1;i<=rsMeta.getColumnCount();i++) {
					String colName = RowCursor.getColumnLabelOrName(rsMeta, i);
					for(int j=0;j<expCols.length;j++) {
						// Matching ignores case and uses the label or the name; if two result
						// columns match the same key, the later one wins.
						if(colName.equalsIgnoreCase(expCols[j])) {
							colsInfo[j][0] = i;
							colsInfo[j][1] = rsMeta.getColumnType(i);
						}
					}
				}
				for(int i=0;i<expCols.length;i++) {
					if(i > 0) w.print(",");
					// When exp-names has fewer entries than exp-cols, the remaining header cells
					// use the trimmed column keys.
					if(expNames.length > i) w.print(expNames[i]);
					else w.print(expCols[i]);
				}
				while(rs.next()) {
					String line = "";
					for(int i=0;i<expCols.length;i++) {
						if(i > 0) line += ",";
						String data = null;
						// Integer types keep their text form. Decimal and floating types are read
						// with getDouble and go through the shared decimal format. DATE goes
						// through the shared date format, and every other type through getString.
						// The getObject check keeps SQL NULL from printing as 0.
						switch(colsInfo[i][1]) {
						case Types.TINYINT :
						case Types.SMALLINT :
						case Types.INTEGER :
							if(rs.getObject(colsInfo[i][0]) == null) {
								data = null;
							} else {
								data = rs.getString(colsInfo[i][0]);
							}
							break;
						case Types.NUMERIC :
						case Types.DECIMAL :
						case Types.FLOAT :
						case Types.REAL :
						case Types.DOUBLE :
							if(rs.getObject(colsInfo[i][0]) == null) {
								data = null;
							} else {
								data = PageListExecutor.getDecimalFormat().format(rs.getDouble(colsInfo[i][0]));
							}
							break;
						case Types.DATE : {
							java.sql.Date d = rs.getDate(colsInfo[i][0]);
							if(d == null) {
								data = null;
							} else {
								data = PageListExecutor.getDateFormat().format(d);
							}
							break;
						}
						default : data = rs.getString(colsInfo[i][0]);
						}
						// A null value leaves an empty field, because its separator was already
						// added.
						if(data == null) continue;
						// Standard CSV quoting: a"b,c is written as "a""b,c".
						if(data.indexOf(",") != -1 || data.indexOf("\"") != -1 || data.indexOf("\n") != -1 || data.indexOf("\r") != -1) {
							data = data.replaceAll("\"", "\"\"");
							line += "\"" + data + "\"";
						} else {
							line += data;
						}
					}
					// Printing the line break before each row puts every row on its own line under
					// the header, with no trailing newline at the end.
					w.println();
					w.print(line);
				}
				w.flush();
			}
			return null;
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
