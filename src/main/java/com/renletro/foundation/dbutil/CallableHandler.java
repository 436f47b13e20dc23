/*
 * Callback that gets a CallableStatement and returns whatever result it reads from it.
 */
package com.renletro.foundation.dbutil;

import java.sql.CallableStatement;
import java.sql.SQLException;

public interface CallableHandler {
	public Object call(CallableStatement stmt) throws SQLException;
}
