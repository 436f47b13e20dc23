/*
 * Wraps a JDBC connection and checks it by running "SELECT 1" on it through QueryRunner.
 */
package com.renletro.foundation.dbutil.mssql;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.RowConverter;
import app.pool.WrappedConnection;

import java.sql.Connection;

/**
 * 用于验证连接的正确性
 *
 */
public final class ConnectionValidator extends WrappedConnection
{

	public ConnectionValidator(Connection conn)
	{
		super(conn);
	}

	@Override
	protected final void check()
	{
		// 执行一条简单查询来检测连接
		QueryRunner.query(this, "SELECT 1", (RowConverter) null);
	}
}
