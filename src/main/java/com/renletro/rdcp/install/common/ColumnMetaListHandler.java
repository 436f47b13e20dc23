/*
 * Flattens every column from the fifth onward, across all rows, into four parallel collections
 * returned inside one list: values (date, time and timestamp columns as Timestamps, all others as
 * strings), a map from upper-cased column name to string value, column names, and date flags.
 * Nothing is reset between rows, so each row's values append after the previous row's, and later
 * rows overwrite earlier map entries.
 */
package com.renletro.rdcp.install.common;

import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ColumnMetaListHandler implements RowConverter {
	
	@Override
	public Object convert(ResultSet rs) throws SQLException {
	
		List dataList = new ArrayList();
		List list = new ArrayList();

		List columnsList = new ArrayList();
		List ifDateList = new ArrayList();

		Map map = new HashMap();

		ResultSetMetaData metaData = rs.getMetaData();
		// JDBC columns are 1-based, so columns 1 to 4 are skipped. If the result has fewer than
		// five columns, the loop never runs and every returned collection is empty.
		final int COLUMNS_START = 5; //列数据从第五列开始查询

		final int end = metaData.getColumnCount();

		while (rs.next()) {
			for (int i=COLUMNS_START;i<=end;i++){
				int type=metaData.getColumnType(i);
				if (type==java.sql.Types.DATE || type==java.sql.Types.TIMESTAMP || type==java.sql.Types.TIME){
					list.add(rs.getTimestamp(i));
					ifDateList.add(Boolean.valueOf(true));
				}else{
					ifDateList.add(Boolean.valueOf(false));
					list.add(rs.getString(i));
				}
				columnsList.add(metaData.getColumnName(i));
				String columnName=metaData.getColumnName(i);
				columnName=columnName.toUpperCase();
				// The map always stores the string form, even for date columns that appear in the
				// value list as Timestamps.
				map.put(columnName,rs.getString(i));
			}
		}
		// Result positions: 0 values, 1 name map, 2 column names, 3 date flags.
		dataList.add(list);
		dataList.add(map);
		dataList.add(columnsList);
		dataList.add(ifDateList);
		return dataList;
	}

}
