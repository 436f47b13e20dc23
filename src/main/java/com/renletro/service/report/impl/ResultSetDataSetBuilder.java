/*
 * Builds a ReportSchema from a JDBC result set, using column names taken from config parameters.
 * Row and column items are first preloaded from the context's loaders. Each result row then adds
 * descriptors that pair an x-axis item, a series item and a numeric value. A "static" result set
 * gives one series per column; any other type gives one value per row, with x-axis and series read
 * from named columns.
 */
package com.renletro.service.report.impl;

import report.engine.ReportContext;
import report.engine.ReportException;
import report.engine.ReportSchema;
import report.engine.ScaleValue;
import report.engine.RowItem;
import report.engine.ColumnItem;
import report.engine.ReportDescriptor;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.service.report.config.ReportConfig;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public final class ResultSetDataSetBuilder implements RowConverter {
	private ReportContext ctx;

	public ResultSetDataSetBuilder(ReportContext ctx) {
		this.ctx = ctx;
	}

	// reads the column as Long or Double according to its SQL type; null for empty or non-numeric types
	private static Number readNumber(ResultSet rs, String column, int type, int scale) throws SQLException {
		Number value = null;

		// A value whose string form is empty gives null rather than 0. Types not listed below,
		// such as VARCHAR, also give null.
		if (!(StringUtil.isEmpty(rs.getString(column)))) {
			switch (type) {
				case Types.BIGINT:
				case Types.TINYINT:
				case Types.INTEGER:
				case Types.SMALLINT:
					value = new Long(rs.getLong(column));
					break;
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
					value = new Double(rs.getDouble(column));
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
					// A non-negative scale gives a Double and a negative scale a Long; e.g.
					// DECIMAL(10,2) holding 12.50 gives 12.5.
					value = scale >= 0 ? (Number) new Double(rs.getDouble(column)) : new Long(rs.getLong(column));
			}

		}

		return value;
	}

	@Override
	public final Object convert(ResultSet rs) throws ReportException, SQLException {
		return buildDataSet(rs);
	}

	public final ReportSchema buildDataSet(ResultSet rs) throws ReportException, SQLException {
		ReportSchema dataSet = new ReportSchema();
		ReportConfig config = this.ctx.getConfig();

		// The loaders run before any row is read, so items they create are found by name below and
		// reused.
		dataSet.setRowItems(this.ctx.getRowLoader().loadRows(this.ctx));
		dataSet.setColumnItems(this.ctx.getDataLoader().loadData(this.ctx));

		String valueColumn = StringUtil.asString(config.getParameter("value-col"));

		String xAxisColumn = StringUtil.asString(config.getParameter("xaxis-col"));

		String xAxisLabelColumn = StringUtil.asString(config.getParameter("xaxis-label-col"));

		String seriesColumn = StringUtil.asString(config.getParameter("series-col"));

		String type = StringUtil.asString(config.getParameter("resultset-type"));

		boolean hasValueColumn = StringUtil.isEmpty(valueColumn) ? false : true;

		boolean hasXAxisColumn = StringUtil.isEmpty(xAxisColumn) ? false : true;

		boolean hasXAxisLabelColumn = StringUtil.isEmpty(xAxisLabelColumn) ? false : true;

		boolean hasSeriesColumn = StringUtil.isEmpty(seriesColumn) ? false : true;

		boolean rsTypeStatic = "static".equalsIgnoreCase(type);

		// A static result set cannot be read without knowing which column holds the x-axis value.
		if ((rsTypeStatic) && (StringUtil.isEmpty(xAxisColumn)))
			throw new ReportException("static类型的结果集必须指定xaxis-col参数");

		ResultSetMetaData metaData = rs.getMetaData();
		int colCount = metaData.getColumnCount();

		// static result set: every column other than the x-axis (and its label) column is a series
		if (rsTypeStatic) {
			// The series count is the column count minus the x-axis column, and minus the label
			// column when one is named. Example: columns month, month_name, sales and cost with a
			// label column give 2 series. Each excluded column must appear exactly once for the
			// arrays to fill as sized.
			String[] series = hasXAxisLabelColumn ? new String[colCount - 2] : new String[colCount - 1];

			int[] seriesType = hasXAxisLabelColumn ? new int[colCount - 2] : new int[colCount - 1];

			int[] seriesScale = hasXAxisLabelColumn ? new int[colCount - 2] : new int[colCount - 1];

			int colIndex = 0;

			for (int i = 1; i <= colCount; ++i) {
				String colLabel = RowCursor.getColumnLabelOrName(metaData, i);

				// Column names are matched case-insensitively.
				if ((xAxisColumn.equalsIgnoreCase(colLabel)) || ((hasXAxisLabelColumn) && (xAxisLabelColumn.equalsIgnoreCase(colLabel))))
					continue;
				series[colIndex] = colLabel;
				seriesType[colIndex] = metaData.getColumnType(i);
				seriesScale[colIndex] = metaData.getScale(i);
				++colIndex;
			}

			while (rs.next()) {
				// An existing row item with the same x-axis value is reused; a new one is created
				// only when none is found.
				RowItem rowItem = dataSet.getRowItem(rs.getString(xAxisColumn));

				if (rowItem == null) {
					rowItem = new AxisValueItem();
					rowItem.setName(rs.getString(xAxisColumn));

					if (hasXAxisLabelColumn)
						rs.getString(xAxisLabelColumn);
				}

				// Adds one descriptor per series per row, so 12 rows with 2 series give 24
				// descriptors.
				for (int i = 0; i < series.length; ++i) {
					ReportDescriptor descriptor = new ReportDescriptor();
					ScaleValue scale = new ScaleValue();
					scale.setValue(readNumber(rs, series[i], seriesType[i], seriesScale[i]));
					ColumnItem sgn = dataSet.getColumnItem(series[i]);

					if (sgn == null) {
						sgn = new SeriesValueItem();
						sgn.setName(series[i]);
					}
					descriptor.setRowItem(rowItem);
					descriptor.setScale(scale);
					descriptor.setColumnItem(sgn);

					dataSet.addDescriptor(descriptor);
				}
			}

			return dataSet;
		}
		// These defaults apply when value-col is named but not found. NUMERIC with scale 0 makes
		// readNumber return Double.
		int valueType = Types.NUMERIC;
		int scale = 0;

		// Without value-col, the first column supplies the value, its type and its scale.
		if (hasValueColumn) {
			for (int i = 1; i <= colCount; ++i) {
				String colLabel = RowCursor.getColumnLabelOrName(metaData, i);
				if (!rsTypeStatic && colLabel.equalsIgnoreCase(valueColumn)) {
					valueType = metaData.getColumnType(i);
					scale = metaData.getScale(i);
					break;
				}
			}
		} else {
			valueType = metaData.getColumnType(1);
			scale = metaData.getScale(1);
			valueColumn = RowCursor.getColumnLabelOrName(metaData, 1);
		}

		while (rs.next()) {
			ReportDescriptor descriptor = new ReportDescriptor();
			ScaleValue scaleValue = new ScaleValue();
			scaleValue.setValue(readNumber(rs, valueColumn, valueType, scale));
			descriptor.setScale(scaleValue);
			// The x-axis and series columns are optional; when either is absent, the descriptor
			// leaves that item unset.
			if (hasXAxisColumn) {
				RowItem it = dataSet.getRowItem(rs.getString(xAxisColumn));
				if (it == null) {
					it = new AxisValueItem();
					it.setName(rs.getString(xAxisColumn));
				}

				descriptor.setRowItem(it);
			}

			if (hasSeriesColumn) {
				ColumnItem sgn = dataSet.getColumnItem(rs.getString(seriesColumn));

				if (sgn == null) {
					sgn = new SeriesValueItem();
					sgn.setName(rs.getString(seriesColumn));
				}

				descriptor.setColumnItem(sgn);
			}

			dataSet.addDescriptor(descriptor);
		}
		return dataSet;
	}
}
