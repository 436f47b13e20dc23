/*
 * Spreads column rows across the shared map of TableMeta objects. Consecutive rows with the same
 * table name form one group, and each group becomes the columns of the table stored under that
 * upper-cased name. Rows must arrive sorted by table name: if a table's rows are split apart, a
 * later group overwrites an earlier one.
 */
package com.renletro.foundation.dbutil.oracle;

import com.renletro.foundation.dbutil.ResultSetBeanMapper;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.TableMeta;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列信息Handler，自动化注入TableMeta中
 * 
 */
final class ColumnRowHandler implements RowConverter {

    /**
     * 在数据映射转换中使用的TableMeta结果集
     */
    private final Map tables;

    ColumnRowHandler(OracleMetaDataHelper helper, Map tables) {
	super();
	this.tables = tables;
    }

    @Override
    public final Object convert(ResultSet rs) throws SQLException {

	ResultSetMetaData meta = rs.getMetaData();
	ResultSetBeanMapper mapper = new ResultSetBeanMapper(meta, ColumnInfo.class);

	List columns = new ArrayList();

	String lastTable = null;
	while (rs.next()) {

	    ColumnInfo column = new ColumnInfo();
	    mapper.mapRow(rs, column);

	    // On the first row lastTable is null, so equalsIgnoreCase is false, but the empty list
	    // skips the flush. For rows A, A, B, the two A columns are stored when B arrives.
	    if (!column.getTableName().equalsIgnoreCase(lastTable) && columns.size() > 0) {

		TableMeta table = (TableMeta) tables.get(lastTable);
		if (table != null) {
		    // column to column info
		    table.setColumns((ColumnInfo[]) columns.toArray(new ColumnInfo[columns.size()]));
		}

		columns.clear();
	    }

	    // mapping and store
	    columns.add(column);
	    lastTable = column.getTableName().toUpperCase();
	}

	// assign the columns of the last table
	if (columns.size() > 0) {
	    TableMeta table = (TableMeta) tables.get(lastTable);
	    if (table != null) {
		table.setColumns((ColumnInfo[]) columns.toArray(new ColumnInfo[columns.size()]));
	    }
	}

	return null;
    }
}
