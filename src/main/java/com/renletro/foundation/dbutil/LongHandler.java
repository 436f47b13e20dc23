/*
 * Reads the first column of the first row as a Long. It returns null when there is no row or the
 * value is SQL NULL, which getLong alone would report as 0.
 */
package com.renletro.foundation.dbutil;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class LongHandler implements RowConverter { /**
	 * 
	 * @param rs
	 *            java.sql.ResultSet
	 * @exception java.sql.SQLException
	 * @return Object
	 */
	@Override
	public final Object convert(ResultSet rs) throws SQLException {
		Object result = null;
		if (rs.next() && rs.getObject(1) != null) {
			result = Long.valueOf(rs.getLong(1));
		}
		return result;
	}
}
