/*
 * Reads the first column of the first row as a Double. It returns null when there is no row or the
 * value is SQL NULL, which getDouble alone would report as 0.0.
 */
package com.renletro.foundation.dbutil;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class DoubleHandler implements RowConverter {
	/**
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
			result = new Double(rs.getDouble(1));
		}
		return result;
	}
}
