/*
 * Returns the first column of the first row as a Timestamp, or null when there is no row or the
 * value is SQL NULL.
 */
package com.renletro.foundation.dbutil;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class TimestampHandler implements RowConverter {
	/**
	 * @param rs
	 *            java.sql.ResultSet
	 * @return Object
	 */
	@Override
	public final Object convert(ResultSet rs) throws SQLException {
		Object result = null;
		if (rs.next()) {
			result = rs.getTimestamp(1);
		}
		return result;
	}
}
