package com.renletro.foundation.dbutil;

import com.renletro.foundation.utils.ResourceConfig;
import com.renletro.foundation.utils.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 直接利用驱动建立连接
 */
final class DriverConnectionProvider implements ConnectionProvider {
	/**
	 * the url of connection
	 */
	private String url;
	/**
	 * the username of connection
	 */
	private String username;
	/**
	 * the password of connection
	 */
	private String password;
	/**
	 * the driver of connection
	 */
	private String driverClass;

	/**
	 * @param config
	 *            数据库连接配置信息
	 * @throws Exception
	 */
	DriverConnectionProvider(ResourceConfig config) throws Exception {
		driverClass = config.getString("driver_class", null);
		if (StringUtil.isEmpty(driverClass)) {
			throw new Exception("请在配置中指定[driver_class]参数");
		} else {
			// Loading the driver here makes a missing driver fail construction, which DbConfig
			// logs, instead of the first connection attempt.
			Class.forName(driverClass);
		}

		url = config.getString("url", null);
		if (StringUtil.isEmpty(url)) {
			throw new Exception("请在配置中指定[url]参数");
		}
		// username and password are optional and are passed to DriverManager even when null.
		username = config.getString("username", null);
		StringUtil.isEmpty(username);
		password = config.getString("password", null);
		StringUtil.isEmpty(password);

	}

	/**
	 * 获取数据库连接
	 * 
	 * @return java.sql.Connection
	 * @throws java.sql.SQLException
	 */
	@Override
	public final Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, username, password);
	}
}
