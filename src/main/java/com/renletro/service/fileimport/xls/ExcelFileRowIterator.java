/*
 * Reads one Excel sheet row by row and turns each row into a map from header text to cell value,
 * through the ImportRow contract. The constructor opens the workbook and picks the sheet. It then
 * reads the header rows into a column-to-name map and preloads the first data row. Each
 * getProperties call returns a copy of the loaded row and then loads the next one. isValid reports
 * whether a row is loaded, so callers alternate isValid and getProperties. Iteration ends at a
 * missing or all-null row, or past data_end_row.
 */
package com.renletro.service.fileimport.xls;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.service.fileimport.ImportRow;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lombok.Lombok;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelFileRowIterator implements ImportRow {
	/**
	 * 0-based sheet row index of the first data row; it is passed straight to Sheet.getRow.
	 */
	private Integer dataStartRow = null;
	/**
	 * Inclusive 0-based last data row; null means rows are read until a missing or all-null row.
	 */
	private Integer dataEndRow = null;
	private Integer maxColumnCount = 0;
	/**
	 * Maps a 0-based column index to its cleaned header text. Header rows are read in ascending
	 * order, so a later header row overwrites an earlier one in the same column.
	 */
	private Map headerNames = new HashMap();
	private Set headerEntries = null;
	private Sheet sheet;
	/**
	 * 1-based header row numbers; loadHeaders sorts them ascending.
	 */
	private Integer[] headerRows;
	private Integer rowIndex = null;
	/**
	 * Holds the current row keyed by header text; an empty map means iteration has finished.
	 */
	private Map rowValues = new HashMap();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


	public ExcelFileRowIterator(File file, Map params) {
		try {
			Workbook workbook;
			try {
				// Tries the XLSX format first and falls back to legacy XLS on any failure. If both
				// fail, an Exception carrying the file path is thrown.
				workbook = new XSSFWorkbook(new FileInputStream(file));
			} catch (Exception ex) {
				try {
					workbook = new HSSFWorkbook(new FileInputStream(file));

				} catch (Exception ex1) {
					ex1.printStackTrace();
					throw new Exception("未知文件类型:" + file.getAbsolutePath());
				}
			}

			// sheet_index is a 0-based sheet position; without it the first sheet is used.
			Integer sheetIndex = StringUtil.toInteger(StringUtil.asString(params.get("sheet_index")));

			if (sheetIndex != null)
				sheet = workbook.getSheetAt(sheetIndex);
			else
				sheet = workbook.getSheetAt(0);

			// Comma-separated 1-based row numbers, e.g. "1,2" for a two-line header.
			headerRows = StringUtil.splitToIntegers(String.valueOf(params.get("header_rows")), ",");
			dataStartRow = StringUtil.toInteger(String.valueOf(params.get("data_start_row")));
			dataEndRow = StringUtil.toInteger(String.valueOf(params.get("data_end_row")));

			// Must run before the start-row check below, because it defaults and sorts headerRows,
			// and that check reads headerRows' last element. Example: "2,1" is sorted to [1,2],
			// and with no data_start_row the first data row becomes index 2.
			loadHeaders();
			// header rows are 1-based, so the last header row number is the 0-based index of the first data row
			if (dataStartRow == null || dataStartRow <= headerRows[(headerRows.length - 1)])
				dataStartRow = headerRows[(headerRows.length - 1)];

			// An end row before the start row is discarded, so reading then continues to the first
			// missing or all-null row.
			if ((dataEndRow != null) && (dataEndRow < dataStartRow))
				this.dataEndRow = null;

			loadRow(dataStartRow);
		} catch (Throwable ex) {
			// sneakyThrow rethrows checked exceptions unchanged without declaring them on the
			// constructor.
			throw Lombok.sneakyThrow(ex);
		}
	}

	/**
	 * Fills rowValues for one 0-based row. The map stays empty past dataEndRow, for a missing row,
	 * or when every named column yields null.
	 */
	private void loadRow(int rowNum) {
		this.rowValues.clear();
		if ((dataEndRow == null) || (rowNum <= dataEndRow)) {
			rowIndex = rowNum;
			Row row = sheet.getRow(rowIndex);
			if (row != null) {
				boolean nullValue = true;
				// Only columns that have a header name are read; cells in unnamed columns are
				// ignored.
				for (Iterator it = headerEntries.iterator(); it.hasNext(); ) {
					Map.Entry header = (Map.Entry) it.next();
					Cell cell = row.getCell(((Integer) header.getKey()).intValue());
					Object cellValue;
					if (cell == null) {
						this.rowValues.put((String) header.getValue(), "");
						cellValue = null;
					} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
						// A plain number becomes a default-locale string with no grouping and at
						// most 10 fraction digits, e.g. 1234.5 gives "1234.5" and 3.0 gives "3".
						if (!(HSSFDateUtil.isCellDateFormatted(cell))) {
							DecimalFormat nf = (DecimalFormat) DecimalFormat.getInstance();
							nf.setMaximumFractionDigits(10);
							nf.setGroupingUsed(false);

							cellValue = nf.format(cell.getNumericCellValue());
						} else {
							Date date = cell.getDateCellValue();
							if (date != null) {
								// Date-formatted cells become "yyyy-MM-dd HH:mm:ss" text.
								cellValue = this.dateFormat.format(date);
							} else {
								cellValue = null;
							}
						}
					} else if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
						cellValue = StringUtil.clean(cell.getStringCellValue());
					} else if (cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
						// Uses the cached formula result without re-evaluating. A numeric result
						// stays a Double, unlike plain numeric cells, which become strings.
						switch (cell.getCachedFormulaResultType()) {
							case Cell.CELL_TYPE_STRING:
								cellValue = StringUtil.clean(cell.getStringCellValue());
								break;
							case Cell.CELL_TYPE_NUMERIC:
								cellValue = Double.valueOf(cell.getNumericCellValue());
								break;
							case Cell.CELL_TYPE_BOOLEAN:
								cellValue = Boolean.valueOf(cell.getBooleanCellValue());
								break;
							default:
								cellValue = null;
						}
					} else if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
						cellValue = Boolean.valueOf(cell.getBooleanCellValue());
					} else if (cell.getCellType() == Cell.CELL_TYPE_ERROR) {
						cellValue = null;
					} else {
						cellValue = StringUtil.clean(cell.getStringCellValue());
					}
					// nullValue is true only while every named column so far has produced null.
					nullValue = (cellValue == null) && (nullValue);

					// Nulls are stored as "", so callers see "" for empty cells.
					this.rowValues.put((String) header.getValue(), cellValue == null ? "" : cellValue);
				}

				// a row without any value ends the iteration
				if (nullValue)
					this.rowValues.clear();
			}
		}
	}

	/**
	 * Defaults to header row 1 when none are given. Each header row is scanned from column 0 up to
	 * its first missing cell, so a gap ends that row's headers. Numeric headers are formatted as
	 * displayed, and empty names are skipped.
	 */
	private void loadHeaders() {
		if (sheet != null) {
			if ((headerRows == null) || (headerRows.length == 0))
				headerRows = new Integer[]{1};

			Arrays.sort(headerRows);
			for (int row : headerRows) {
				// Converts the 1-based row number to a 0-based index; a missing header row is
				// skipped.
				Row headerRow = sheet.getRow(row - 1);
				if (headerRow == null)
					continue;
				int column = 0;

				while (column < Integer.MAX_VALUE) {
					Cell cell = headerRow.getCell(column);
					if (cell != null) {
						String headerName = cell.getCellType() == Cell.CELL_TYPE_NUMERIC ? new DataFormatter().formatCellValue(cell)
								: cell.getRichStringCellValue().getString();
						if (!(StringUtil.isEmpty(headerName))) {
							this.headerNames.put(new Integer(column), StringUtil.clean(headerName));
						}
						++column;
					} else {
						if (this.maxColumnCount < column)
							this.maxColumnCount = column;
						break;
					}
				}
			}
			// headerEntries is a live view of headerNames, which loadRow iterates.
			headerEntries = this.headerNames.entrySet();
		}
	}

	public static void main(String[] args) {
		Map map = new HashMap();
		map.put("header_rows", "1,2");

		ImportRow iterator = new ExcelFileRowIterator(
				new File("F:/Temp/2014/06/基站信息导入模板.xls"), map);
		// Each getProperties call also advances to the next row, so this loop ends once an empty
		// row is loaded.
		while (iterator.isValid()) {
			Map properties = iterator.getProperties();
			System.out.println("------------------------------------");
			System.out.println("站点编码（必填） = " + properties.get("站点编码（必填）"));
			System.out.println("站点名称（必填） = " + properties.get("站点名称（必填）"));
		}
	}

	@Override
	public final boolean isValid() {
		// True while a row is loaded.
		return this.rowValues.size() > 0;
	}

	@Override
	public final Map getProperties() {
		// The copy is taken before the finally block loads the next row, which clears rowValues.
		// Example: with rowIndex 2, the caller gets row 2's values and rowIndex becomes 3.
		try {
			return new HashMap(this.rowValues);
		} finally {
			loadRow(rowIndex + 1);
		}
	}

}
