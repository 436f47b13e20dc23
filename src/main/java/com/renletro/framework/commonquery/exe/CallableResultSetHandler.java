/*
 * After a procedure call, wraps the statement's current result set in a FreeMarkerResultSet, or
 * returns null when the call produced none. The JSON flag comes from the format in
 * BatchQueryExecutor's thread-local holder.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.framework.commonquery.FreeMarkerResultSet;
import com.renletro.foundation.dbutil.CallableHandler;

import java.sql.CallableStatement;
import java.sql.SQLException;

final class CallableResultSetHandler implements CallableHandler {
	
	private CallableResultSetHandler() {}

	CallableResultSetHandler(final byte marker) {
		this();
	}
	
	@Override
	public final Object call(final CallableStatement cs) throws SQLException {
		final String format = (String) BatchQueryExecutor.formatHolder.get();
		return cs.getResultSet() == null ? null :
			new FreeMarkerResultSet(cs.getResultSet(), "json".equalsIgnoreCase(format));
	}
	
}
