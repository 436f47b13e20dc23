package com.renletro.foundation.dbutil;

import com.renletro.foundation.utils.ResourceConfig;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * 利用数据源获取连接
 */
final class DataSourceProvider implements ConnectionProvider {

	/**
	 * the context of the data source
	 */
	private Context context;

	/**
	 * the data source looked up in the context
	 */
	private DataSource dataSource;

	DataSourceProvider(ResourceConfig config) throws NamingException {
		// The JNDI name comes from the datasource key with a fixed default. The lookup runs once
		// here, so a missing name fails construction with NamingException.
		String sourceName = config.getString("datasource",
				"java:comp/env/jdbc/costagency");
		context = new InitialContext();
		dataSource = (DataSource) context.lookup(sourceName);
	}

	/**
	 * 获取数据库连接
	 * 
	 * @return java.sql.Connection
	 * @throws java.sql.SQLException
	 */
	@Override
	public final Connection getConnection() throws SQLException {
		return dataSource.getConnection();
	}

	/**
	 * Closes the naming context.
	 */
	@Override
	protected final void finalize() throws NamingException {
		// The context is kept only so it can be closed when this provider is finalized.
		if (context != null) {
			context.close();
		}
	}
}
