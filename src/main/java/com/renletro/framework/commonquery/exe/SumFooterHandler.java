/*
 * Turns every row of the sum query into a JSON object keyed by lower-cased column label. It
 * returns the fragment ,"footer":[...], which JsonPageWriter appends inside body after the rows
 * array.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

final class SumFooterHandler implements RowConverter {
	
	SumFooterHandler(JsonPageWriter owner) {
	}
	
	@Override
	public Object convert(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		String footer = ",\"footer\":[";
		while(rs.next()) {
			// Separates row objects; after the first row the text ends with } rather than [.
			if(!footer.endsWith("[")) footer+=",";
			footer+="{";
			for(int i=0;i<meta.getColumnCount();i++) {
				if(i > 0) 
					footer+=",";
				String colName = RowCursor.getColumnLabelOrName(meta, i+1);
				// SQL NULL values print as "0".
				String colValue = rs.getString(i+1) == null ? "0":rs.getString(i+1);
				footer+="\""+colName.toLowerCase()+"\":"+"\""+colValue+"\"";
			}
			footer+="}";
		}
		footer+="]";
		return footer;
	}

}
