/*
 * Builds a static table from type names to checker objects when the class loads. A test main looks
 * up the named query Q_FILE_IMPORT_RECORD_ADD in the file import query file, passing 1, and prints
 * that query's prefix.
 */
package com.renletro.service.fileimport;

import report.column.DateColumn;
import report.column.IntValidator;
import report.column.NumberColumn;
import report.column.ReportField;
import report.column.ReportFieldLink;
import report.column.TextColumn;

import com.renletro.foundation.utils.StringHashMap;
import com.renletro.framework.commonquery.config.Query;
import com.renletro.framework.commonquery.config.QueryConfig;

import java.util.Map;

import org.apache.commons.logging.LogFactory;

public class FileImportHelper {
	private static final Map typeCheckers;//类型名到对应类型处理对象的映射
	static {
		LogFactory.getLog(FileImportHelper.class);
		// The map is filled once in this static block, and this class never changes it afterwards.
		typeCheckers = new StringHashMap(true);
		typeCheckers.put("int", new IntValidator());
		typeCheckers.put("float", new DateColumn());
		typeCheckers.put("long", new TextColumn());
		typeCheckers.put("double", new NumberColumn());
		typeCheckers.put("string", new ReportFieldLink());
		typeCheckers.put("pattern", new ReportField());
	}

	public static void main(String[] args) {
		Query query = QueryConfig.getInstance().getQuery("/com/renletro/service/fileimport/Q_FILE_IMPORT.xml",
				"Q_FILE_IMPORT_RECORD_ADD", 1);
		System.out.println(query.getPrefix());
	}
}
