/*
 * Wraps a JDBC connection and implements its check hook as a round trip of SELECT 1 FROM DUAL on
 * this same connection, with no row converter for the result.
 */
package com.renletro.foundation.dbutil.oracle;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.RowConverter;
import app.pool.WrappedConnection;

import java.sql.Connection;

public final class OracleDialect extends WrappedConnection {
	/**
     * Constructor for OracleDialect.
     *
     * @param connection Database connection to wrap.
     *
     */
    public OracleDialect(Connection connection) 
    {
        super(connection);
    }

	@Override
	protected final void check() {
		QueryRunner.query(this, "SELECT 1 FROM DUAL", (RowConverter) null);
	}
}
