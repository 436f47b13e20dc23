/*
 * Collects, for one table's child links, the value each result row holds in the column named after
 * each child table. It returns a map from child table name to value list, which CascadeDeleter
 * uses as the key values for its next recursion level.
 */
package com.renletro.rdcp.version;

import beans.LinkInfo;
import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ColumnValuesHandler implements RowConverter {
	private List relationRows;
	private Map valuesByColumn;

	ColumnValuesHandler(CascadeDeleter deleter, Map relations,
			LinkInfo currentRel) {
		// Uses the links listed under the current link's child table, the same list CascadeDeleter
		// iterates when it recurses.
		relationRows = (List) relations.get(currentRel.getCode());
		valuesByColumn = new HashMap();
	}

	@Override
	public final Object convert(ResultSet rs) throws SQLException {

		while (rs.next()) {
			for (Iterator it = relationRows.iterator(); it.hasNext();) {
				LinkInfo rrel = (LinkInfo) it.next();
				// The first value for a key creates its list and later rows append, so rows
				// holding 7 and 9 give [7, 9]; duplicates are kept.
				if (valuesByColumn.get(rrel.getCode()) == null) {
					List idList = new ArrayList();
					idList.add(rs.getObject(rrel.getCode()));
					valuesByColumn.put(rrel.getCode(), idList);
				} else {
					((List) valuesByColumn.get(rrel.getCode())).add(rs.getObject(rrel
							.getCode()));
				}
			}
		}
		return valuesByColumn;
	}
}
