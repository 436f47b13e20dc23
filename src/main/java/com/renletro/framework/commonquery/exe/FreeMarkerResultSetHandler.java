/*
 * Wraps a whole result set in a FreeMarkerResultSet, with JSON mode on when the format in
 * BatchQueryExecutor's thread-local holder equals json in any case. The byte constructor only
 * delegates to the private one.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.framework.commonquery.FreeMarkerResultSet;
import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.SQLException;

final class FreeMarkerResultSetHandler implements RowConverter {
	
	private FreeMarkerResultSetHandler() {}

	FreeMarkerResultSetHandler(final byte marker) {
		this();
	}
	
	@Override
	public final Object convert(final ResultSet rs) throws SQLException {
		final String format = (String) BatchQueryExecutor.formatHolder.get();
		return new FreeMarkerResultSet(rs, "json".equalsIgnoreCase(format));
	}
	
}
