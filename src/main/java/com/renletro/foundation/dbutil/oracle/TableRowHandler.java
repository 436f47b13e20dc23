/*
 * Fills a caller-supplied map with one TableMeta per result row, keyed by the upper-cased table
 * name, and returns null so the map is the only output.
 */
package com.renletro.foundation.dbutil.oracle;

import com.renletro.foundation.dbutil.ResultSetBeanMapper;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.meta.TableMeta;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * 用于将JDBC数据库查询结果集映射至TableMeta集合
 * 
 */
final class TableRowHandler implements RowConverter {

    /**
     * 在数据映射转换中使用的TableMeta结果集
     */
    private final Map tables;

    TableRowHandler(OracleMetaDataHelper helper, Map tables) {
	super();
	this.tables = tables;
    }

    @Override
    public final Object convert(ResultSet rs) throws SQLException {

	ResultSetMetaData meta = rs.getMetaData();
	ResultSetBeanMapper mapper = new ResultSetBeanMapper(meta, TableMeta.class);

	// A later row whose name matches ignoring case replaces the earlier entry. The column and key
	// handlers later look entries up by this same upper-cased key.
	while (rs.next()) {
	    // mapping
	    TableMeta table = new TableMeta();
	    mapper.mapRow(rs, table);

	    // store in hashmap
	    tables.put(table.getTableName().toUpperCase(), table);
	}

	return null;
    }
}
