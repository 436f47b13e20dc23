/*
 * Maps every row of a primary-key column query into a PrimaryKeyColumn bean by column label and
 * returns them as an array in result-set order.
 */
package com.renletro.foundation.dbutil.oracle;

import com.renletro.foundation.dbutil.ResultSetBeanMapper;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于将JDBC数据库查询结果集映射至表的主键信息集合
 * 
 */
final class PrimaryKeyArrayHandler implements RowConverter {

    PrimaryKeyArrayHandler(OracleMetaDataHelper helper) {
    }

    @Override
    public final Object convert(ResultSet rs) throws SQLException {

	ResultSetMetaData meta = rs.getMetaData();
	// The mapper is built once from the result-set metadata and reused for each row.
	ResultSetBeanMapper mapper = new ResultSetBeanMapper(meta, PrimaryKeyColumn.class);

	List lstkeys = new ArrayList();

	while (rs.next()) {

	    PrimaryKeyColumn column = new PrimaryKeyColumn();
	    mapper.mapRow(rs, column);
	    lstkeys.add(column);
	}

	// An empty result gives a zero-length array.
	return lstkeys.toArray(new PrimaryKeyColumn[lstkeys.size()]);
    }

}
