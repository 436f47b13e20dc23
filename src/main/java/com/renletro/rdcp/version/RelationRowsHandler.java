/*
 * Groups relation rows into a map from MASTER_TABLE to the list of its links. Each LinkInfo
 * carries ID, the parent table as name and the child table as code. Within each list, links keep
 * result-set order, and a parent with several children gets one list holding all of them.
 */
package com.renletro.rdcp.version;

import beans.LinkInfo;
import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//查询从表关系表信息
final class RelationRowsHandler implements RowConverter {

	private Map relationsByTable;

	RelationRowsHandler() {
		relationsByTable = new HashMap();
	}

	@Override
	public final Object convert(ResultSet rs) throws SQLException {

		while (rs.next()) {
			LinkInfo relInfo = new LinkInfo();
			relInfo.setId(rs.getLong("ID"));
			relInfo.setName(rs.getString("MASTER_TABLE"));
			relInfo.setCode(rs.getString("SLAVE_TABLE"));
			int relType = rs.getInt("REL_TYPE");
			if (relationsByTable.get(relInfo.getName()) == null) {
				List relList = new ArrayList();
				relList.add(relInfo);
				relationsByTable.put(relInfo.getName(), relList);
			} else {
				((List) relationsByTable.get(relInfo.getName())).add(relInfo);
			}
		}
		return relationsByTable;
	}
}
