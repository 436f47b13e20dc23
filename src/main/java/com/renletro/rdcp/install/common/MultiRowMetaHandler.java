/*
 * Turns each row into its own structures, built from the fifth column onward. It returns five
 * lists indexed by row: value lists (Timestamps for date and time columns, strings otherwise),
 * upper-cased name-to-string maps, row ids taken from column 2, column-name lists and date-flag
 * lists. Index k in every list refers to the same row, so two rows yield five lists of size 2.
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

final class MultiRowMetaHandler implements RowConverter {
	
	@Override
	public Object convert(ResultSet rs) throws SQLException {
	
		List dataList = new ArrayList();
		List rsList = new ArrayList();
		List columnsList = new ArrayList();
		List idList = new ArrayList();

		List ifDateList = new ArrayList();
		
		List list = new ArrayList();

		ResultSetMetaData metaData = rs.getMetaData();
		// Columns 1 to 4 are not copied into the per-row structures; column 2 is still read
		// separately below as the row id.
		final int COLUMNS_START = 5; //列数据从第五列开始查询

		final int end = metaData.getColumnCount();

		while (rs.next()) {					
			//每个rs都是一个独立的map
			Map map = new HashMap();  
			List tLst = new ArrayList();
			List cLst = new ArrayList();
			List ifDateTmp = new ArrayList();
			// With fewer than five columns this loop does nothing, but one empty entry per row is
			// still appended to each list.
			for (int i=COLUMNS_START;i<=end;i++){
				int type=metaData.getColumnType(i);
				if (type==java.sql.Types.DATE || type==java.sql.Types.TIMESTAMP || type==java.sql.Types.TIME){
					tLst.add(rs.getTimestamp(i));
					ifDateTmp.add(Boolean.valueOf(true));
				}else{
					ifDateTmp.add(Boolean.valueOf(false));
					tLst.add(rs.getString(i));
				}
				cLst.add(metaData.getColumnName(i));
				String columnName=metaData.getColumnName(i);
				columnName=columnName.toUpperCase();
				map.put(columnName,rs.getString(i));
			}
			rsList.add(tLst);
			columnsList.add(cLst);
			list.add(map);
			idList.add(rs.getString(2));
			
			ifDateList.add(ifDateTmp);
			
		}
		
		// Result positions: 0 values, 1 maps, 2 ids, 3 column names, 4 date flags. The name and
		// flag slots sit one place later than in the single-list handler.
		dataList.add(rsList);
		dataList.add(list);
		dataList.add(idList);
		dataList.add(columnsList);
		
		dataList.add(ifDateList);
		
		return dataList;
	}

}
