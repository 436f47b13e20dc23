/*
 * Registers the "labelvalue" output, which writes label/value pairs as JSON through
 * LabelValueRowMapper. The handler holds the date and number formats that readValue applies. The
 * mapper may replace their patterns from the "date-fmt" and "num-fmt" attributes.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 输出类型名：labelvalue <br>
 * <b>功能说明：</b><br/>
 * 1、查询结果作为 Select 选项下拉的备选，请配合 default-label-value 使用 <br/>
 * <b>参数说明：</b><br/>
 * 必需参数： <br/>
 * l - col : label 字段的列名 <br/>
 * v - col : value 字段的列名 <br/>
 * 可选参数： <br/>
 * 如果列值为日期类型，可选参数 date - fmt 来控制输出的格式，默认收： yyyy - MM - dd
 * 如果列值为数值类型，可选参数 num - fmt 来控制输出的格式，默认收： #.# <br/>
 * 
 */

public final class LabelValueQueryHandler implements QueryExecutor {

	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	final DecimalFormat numberFormat = new DecimalFormat("#.#");

	@Override
	public final Object execute(QueryArgs qa, QueryContext context) {

		// A fresh handler is passed to the mapper on each call, so a pattern set by one query does
		// not reach the next through these fields.
		return QueryRunner.query(qa.getName(), qa.getValues(),
				new LabelValueRowMapper(new LabelValueQueryHandler(), context));

	}

	@Override
	public final String getName() {
		return "labelvalue";
	}

	/**
	 * Reads a column by label and formats it by SQL type. Integer types use getInt, so 12 gives
	 * "12". Decimal types use getDouble with "#.#", so 3.14 gives "3.1", and a SQL NULL reads as
	 * 0, giving "0". Dates are formatted as yyyy-MM-dd, and a null date stays null. All other
	 * types are read as strings and charset-converted.
	 */
	static String readValue(LabelValueQueryHandler outer, ResultSet resultSet,
			String label, int sqlType) throws SQLException {
		String value = null;
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			value = outer.numberFormat.format(resultSet.getInt(label));
			break;
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
		case Types.NUMERIC:
			value = outer.numberFormat.format(resultSet.getDouble(label));
			break;
		case Types.DATE:
			java.sql.Date date = resultSet.getDate(label);
			value = date == null ? null : outer.dateFormat.format(date);
			break;
		default:
			value = StringUtil.convertCharset(resultSet.getString(label), DBManager
					.getDbCharset(), DBManager.getAppCharset());
			break;
		}
		return value;
	}
}
