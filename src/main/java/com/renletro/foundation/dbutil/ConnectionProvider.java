package com.renletro.foundation.dbutil;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库连接提供者接口
 */
public interface ConnectionProvider {
	/**
	 * 获得连接
	 * @return 数据库连接
	 * @throws SQLException
	 */
	public Connection getConnection() throws SQLException;
}
