/*
 * Walks the result set with a RowCursor, adds one map per row in row order, and returns the list
 * wrapped in a ResultList; an empty result set gives a ResultList with an empty list.
 */
package com.renletro.foundation.dbutil;

import report.paging.ResultList;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Returns every row as a map (see RowCursor.toMap) in a ResultList.
 */
final class ResultHandler implements RowConverter {
	@Override
	public final Object convert(ResultSet rs) throws IOException, SQLException {
		List items = new ArrayList();
		RowCursor cursor = new RowCursor(rs);
		while (cursor.next()) {
			items.add(cursor.toMap());
		}
		ResultList result = new ResultList();
		result.setItems(items);
		return result;
	}
}
