/*
 * Turns each result row into a map from column name to value for the given columns, keeping rows
 * in result order. CLOB and NCLOB columns are read as strings through ByteVector.clobToString, and
 * all others with getObject.
 */
package com.renletro.rdcp.version;

import codegen.ByteVector;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.meta.ColumnInfo;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录转map的处理
 */
final class RowMapListHandler implements RowConverter {
	private final ColumnInfo[] columns;
	private List rows;	//记录
	
	RowMapListHandler(ColumnInfo[] columns){
		this.columns = columns;
		rows = new ArrayList();
	}

	@Override
	public final Object convert(ResultSet rs) throws IOException, SQLException {
		while(rs.next()){
			Map item = new HashMap();
			for(int i = 0; i < this.columns.length; i++){
				// Type names are compared exactly, so only the upper-case spellings CLOB and NCLOB
				// get the string conversion.
				if(this.columns[i].getTypeName().equals("CLOB") || this.columns[i].getTypeName().equals("NCLOB")){
					String s = ByteVector.clobToString(rs.getClob(this.columns[i].getColumnName()));
					item.put(this.columns[i].getColumnName(), s);
				}else{
					item.put(this.columns[i].getColumnName(), rs.getObject(this.columns[i].getColumnName()));
				}
			}
			rows.add(item);
		}
		return rows;
	}

}
