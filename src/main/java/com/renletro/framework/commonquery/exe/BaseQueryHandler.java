/*
 * Turns a result set into a single-sheet .xls workbook and writes it out, returning null rather
 * than a row object. Column keys and header names come from the context's extras first, then from
 * its attributes. Output goes to the servlet response under _Sunrise_Response, with download
 * headers, or else to the stream under _Sunrise_OutputStream.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.ToString;
import com.renletro.framework.commonquery.QueryContext;

import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

//查询列表导出Excel格式，exp-cols/exp-names 与 CSV 导出相同，未指定 exp-cols 时导出全部列
class BaseQueryHandler implements RowConverter {
	@Override
	public Object convert(ResultSet rs) {
		// Anything thrown, checked or not, leaves through sneakyThrow unchanged, since convert
		// cannot declare checked exceptions.
		try {
			QueryContext ctx = PageListExecutor.getContext();
			ResultSetMetaData meta = rs.getMetaData();
			String expColStr = (String) ctx.getExtras().get("exp-cols");
			if (StringUtil.isEmpty(expColStr)) expColStr = ctx.getStringAttr("exp-cols");
			String[] cols = new String[meta.getColumnCount()];
			for (int i = 0; i < cols.length; i++) cols[i] = RowCursor.getColumnLabelOrName(meta, i + 1);
			if (!StringUtil.isEmpty(expColStr)) cols = expColStr.split(",");
			String expNameStr = (String) ctx.getExtras().get("exp-names");
			if (StringUtil.isEmpty(expNameStr)) expNameStr = ctx.getStringAttr("exp-names");
			String[] names = StringUtil.isEmpty(expNameStr) ? cols : expNameStr.split(",");

			HSSFWorkbook book = new HSSFWorkbook();
			HSSFSheet sheet = book.createSheet();
			HSSFRow head = sheet.createRow(0);
			for (int i = 0; i < cols.length; i++)
				head.createCell(i).setCellValue(names.length > i ? names[i].trim() : cols[i].trim());
			for (int r = 1; rs.next(); r++) {
				HSSFRow row = sheet.createRow(r);
				for (int i = 0; i < cols.length; i++) {
					// Values are looked up by trimmed key, so "a, b" works; a key missing from the
					// result set makes getObject throw.
					Object v = rs.getObject(cols[i].trim());
					// Numbers become numeric cells; a null value leaves the cell uncreated.
					if (v instanceof Number) row.createCell(i).setCellValue(((Number) v).doubleValue());
					else if (v instanceof Date) row.createCell(i).setCellValue(PageListExecutor.getDateFormat().format(v));
					else if (v != null) row.createCell(i).setCellValue(StringUtil.asString(v));
				}
			}

			OutputStream os;
			HttpServletResponse resp = (HttpServletResponse) ctx.getParam("_Sunrise_Response");
			if (resp != null) {
				String fileName = (String) ctx.getExtras().get("fileName");
				if (StringUtil.isEmpty(fileName)) fileName = ctx.getStringAttr("exp-file");
				if (StringUtil.isEmpty(fileName)) fileName = "EXPORT_" + ToString.format(new Date(), "yyyyMMdd");
				if (!fileName.toLowerCase().endsWith(".xls")) fileName = fileName + ".xls";
				resp.reset();
				resp.setContentType("application/vnd.ms-excel");
				resp.setHeader("Content-disposition", "attachment; filename=" + StringUtil.encodeFileName(fileName));
				os = resp.getOutputStream();
			} else {
				os = (OutputStream) ctx.getParam("_Sunrise_OutputStream");
			}
			// The stream is flushed but not closed here.
			book.write(os);
			os.flush();
			return null;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		// The cast is erased, so the original throwable is thrown as it is; the RuntimeException
		// return type only lets callers write throw sneakyThrow(e).
		throw (T) e;
	}
}
