/*
 * Turns rows that describe columns into a ColumnInfo array. Each bean is filled by column label,
 * then its data type is recomputed from its type name, size and decimal digits using the type
 * mapping for the current DBMS.
 */
package com.renletro.foundation.dbutil.oracle;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.ResultSetBeanMapper;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.TypeMapping;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于将JDBC数据库查询结果集映射至ColumnInfo集合
 * 
 */
final class ColumnArrayHandler implements RowConverter {

    ColumnArrayHandler(OracleMetaDataHelper helper) {
    }

    @Override
    public final Object convert(ResultSet rs) throws SQLException {

	ResultSetMetaData meta = rs.getMetaData();
	ResultSetBeanMapper mapper = new ResultSetBeanMapper(meta, ColumnInfo.class);

	List lstColumns = new ArrayList();

	// Looked up once before the loop and reused for every row.
	TypeMapping tm = TypeMapping.forDatabaseType(DBManager.getDbmsType());

	while (rs.next()) {

	    ColumnInfo column = new ColumnInfo();
	    mapper.mapRow(rs, column);

	    column.setDataType(tm.toSqlType(column.getTypeName(), column.getColumnSize(), column.getDecimalDigits()));

	    lstColumns.add(column);
	}

	// An empty result set yields a zero-length array, not null.
	return lstColumns.toArray(new ColumnInfo[lstColumns.size()]);
    }

}
