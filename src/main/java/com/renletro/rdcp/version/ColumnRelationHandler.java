/*
 * Reads relation-column rows into a map from REL_ID to a LinkEntry whose name is MASTER_COL and
 * whose code is SLAVE_COL. A later row with the same REL_ID replaces the earlier one.
 */
package com.renletro.rdcp.version;

import beans.LinkEntry;
import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

//取列关系
final class ColumnRelationHandler implements RowConverter {
	
	private Map columnRelationsById;
	
	ColumnRelationHandler(){
		columnRelationsById = new HashMap();
	}

	@Override
	public final Object convert(ResultSet rs) throws SQLException {

		while (rs.next()) {
			LinkEntry relInfo = new LinkEntry();
			relInfo.setId(rs.getLong("REL_ID"));
			relInfo.setName(rs.getString("MASTER_COL"));
			relInfo.setCode(rs.getString("SLAVE_COL"));
			columnRelationsById.put(rs.getLong("REL_ID"), relInfo);
		}
		return columnRelationsById;
	}

}
