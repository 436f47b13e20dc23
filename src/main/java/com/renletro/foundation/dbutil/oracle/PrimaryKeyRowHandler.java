package com.renletro.foundation.dbutil.oracle;

import com.renletro.foundation.dbutil.ResultSetBeanMapper;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableMeta;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表主键信息Handler，自动化注入TableMeta中
 * 
 */
final class PrimaryKeyRowHandler implements RowConverter {

    /**
     * 在数据映射转换中使用的TableMeta结果集
     */
    private final Map tables;

    PrimaryKeyRowHandler(OracleMetaDataHelper helper, Map tables) {
	super();
	this.tables = tables;
    }

    @Override
    public final Object convert(ResultSet rs) throws SQLException {

	ResultSetMetaData meta = rs.getMetaData();
	ResultSetBeanMapper mapper = new ResultSetBeanMapper(meta, PrimaryKeyColumn.class);

	List keys = new ArrayList();
	String lastPkName = null;
	String lastTable = null;
	while (rs.next()) {

	    PrimaryKeyColumn key = new PrimaryKeyColumn();
	    mapper.mapRow(rs, key);

	    // Rows are grouped by consecutive constraint name. For P1, P1, P2, the P1 group of 2 is
	    // flushed at the P2 row.
	    if (!key.getPkName().equalsIgnoreCase(lastPkName) && keys.size() > 0) {

		// The lookup key is the upper-cased table name of the group. A group is stored only when
		// that name is a key in the map; otherwise it is dropped.
		TableMeta table = (TableMeta) tables.get(lastTable);
		if (table != null) {
		    // primary keys to table info
		    table.setPrimaryKeys((PrimaryKeyColumn[]) keys.toArray(new PrimaryKeyColumn[keys.size()]));
		}

		keys.clear();
	    }

	    // mapping and store
	    keys.add(key);
	    lastPkName = key.getPkName().toUpperCase();
	    lastTable = rs.getString("TABLE_NAME").toUpperCase();
	}

	// assign the keys of the last group
	if (keys.size() > 0) {
	    TableMeta table = (TableMeta) tables.get(lastTable);
	    if (table != null) {
		table.setPrimaryKeys((PrimaryKeyColumn[]) keys.toArray(new PrimaryKeyColumn[keys.size()]));
	    }
	}

	return null;
    }
}
