/*
 * Checks two import parts. ImportMappingConfig reads one mapping out of an XML file in a temporary
 * folder, asked for by a lower-case id. ExcelFileRowIterator returns spreadsheet rows as maps
 * keyed by the header row's texts. The IMP_SITE table that the mapping names is created
 * beforehand.
 */
package com.renletro.service.fileimport;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;
import com.renletro.service.fileimport.config.ColumnMapping;
import com.renletro.service.fileimport.config.ImportMappingConfig;
import com.renletro.service.fileimport.config.MappingConfig;
import com.renletro.service.fileimport.xls.ExcelFileRowIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An import: the mapping of an imports/*.xml file and the rows of a spreadsheet read by header. */
public class FileImportTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void mappingAndSpreadsheetRows() throws Exception {
		StandIn.start();
		QueryRunner.update("CREATE TABLE IF NOT EXISTS IMP_SITE (CODE VARCHAR2(20), NAME VARCHAR2(50))");
		// The OTHER mapping comes first, so the lookup has to select by id and not by position.
		Files.write(new File(dir.getRoot(), "SITES.xml").toPath(), ("<imports><mapping id=\"OTHER\"><col srcfield=\"x\"/></mapping>"
				+ "<mapping id=\"SITE\" name=\"sites\" type=\"xls\" transize=\"100\">"
				+ "<col srcfield=\"站点编码\" disttable=\"IMP_SITE\" distfield=\"CODE\" iskey=\"true\"/>"
				+ "<mask-col srcfield=\"站点名称\" disttable=\"IMP_SITE\" distfield=\"NAME\"/>"
				+ "<listener>com.example.Listener</listener></mapping></imports>").getBytes("UTF-8"));
		ImportMappingConfig.initialize(dir.getRoot().getPath());
		MappingConfig mapping = ImportMappingConfig.getInstance().loadMapping("SITES.xml", "site");
		// Both the col and the mask-col elements count as columns, in document order; the listener
		// element is not a column.
		assertEquals(2, mapping.getColumns().size());
		assertEquals("站点名称", ((ColumnMapping) mapping.getColumns().get(1)).getSrcField());

		File xlsx = dir.newFile("sites.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			Sheet sheet = wb.createSheet();
			// The rows are a header row, a text row, a row whose first cell is numeric, an empty
			// row and one row after it.
			Object[][] cells = { { "站点编码", "站点名称" }, { "S1", "东站" }, { 42.5, "北站" }, {} , { "S4", "after blank" } };
			for (int r = 0; r < cells.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++)
					if (cells[r][c] instanceof Double) row.createCell(c).setCellValue((Double) cells[r][c]);
					else row.createCell(c).setCellValue((String) cells[r][c]);
			}
			wb.write(out);
		}
		// An empty map is passed as the second argument.
		ExcelFileRowIterator rows = new ExcelFileRowIterator(xlsx, new HashMap());
		assertTrue(rows.isValid());
		Map first = rows.getProperties();
		assertEquals("S1", first.get("站点编码"));
		assertEquals("东站", first.get("站点名称"));
		// The numeric cell 42.5 comes back as the string "42.5", keyed by its header like the text
		// cells.
		assertEquals("42.5", rows.getProperties().get("站点编码"));
		// Only two data rows are returned: reading ends at the empty fourth row, so the S4 row
		// after it is never reached.
		assertFalse(rows.isValid());
	}
}
