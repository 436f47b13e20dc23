/*
 * Holds one loaded database configuration: the settings, the two optional charsets, the
 * check_active_conn flag and a ConnectionProvider chosen by the connecttype setting. Each
 * constructor registers the new instance in DBManager.configs under its source before loading
 * settings. A provider that fails to load therefore still leaves a cached entry whose
 * getConnection throws. Every connection handed out is wrapped according to the database type and
 * then registered or unregistered.
 */
package com.renletro.foundation.dbutil;

import com.renletro.foundation.utils.ResourceConfig;
import app.pool.WrappedConnection;
import dialect.limit.ConnectionValidator;
import com.renletro.foundation.dbutil.oracle.OracleDialect;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.util.Properties;

import lombok.SneakyThrows;

public final class DbConfig {
	ResourceConfig config = null;

	/** Connection provider */
	private ConnectionProvider provider;

	/**
	 * check whether the connection is active on creating
	 */
	private Boolean checkActiveConn = false;

	/** Charset of the database, if configured */
	String dbCharset = null;

	/** Charset of the application, if configured */
	String appCharset = null;

	/**
	 * Called only from DBManager's synchronized methods, which guard the shared map these
	 * constructors write.
	 */
	DbConfig(File propFile) {
		config = ResourceConfig.getInstance(propFile);
		DBManager.configs.put(propFile, this);
		loadSettings();
	}

	DbConfig(String propName) {
		config = ResourceConfig.getInstance(propName);
		DBManager.configs.put(propName, this);
		loadSettings();
	}

	DbConfig(URL propURL) {
		config = ResourceConfig.getInstance(propURL);
		DBManager.configs.put(propURL, this);
		loadSettings();
	}

	DbConfig(Properties props) {
		config = ResourceConfig.fromProperties(props);
		DBManager.configs.put(props, this);
		loadSettings();
	}

	/**
	 * Loads the settings and the connection provider from the config
	 */
	private void loadSettings() {
		dbCharset = config.getString("db_charset", null);
		appCharset = config.getString("app_charset", null);
		checkActiveConn = config.getBoolean("check_active_conn", false);
		try {
			String connectType = config.getString("connecttype", null);
			// "datasource" uses a JNDI lookup and "provider" instantiates provider_class. Any
			// other value, including a missing one, uses the driver settings.
			if ("datasource".equalsIgnoreCase(connectType)) {
				this.provider = new DataSourceProvider(config);
			} else if ("provider".equalsIgnoreCase(connectType)) {
				this.provider = createProvider();
			} else {
				this.provider = new DriverConnectionProvider(config);
			}
		} catch (Exception e) {
			DBManager.log.error("无法初始化数据库连接提供者", e);
		}
	}

	/**
	 * The named class needs an accessible no-argument constructor and must implement
	 * ConnectionProvider; each failure becomes a DbException naming the class.
	 */
	private ConnectionProvider createProvider() throws Exception {
		if (config == null) {
			throw new Exception("配置不正确，请重新启动程序");
		}
		String providerName = config.getString("provider_class",null);
		if (providerName == null || providerName.trim().length()==0) {
			throw new DbException("请在配置中指定[provider_class]参数");
		} else {
			providerName = providerName.trim();
		}
		Object provider = null;
		try {
			provider = Class.forName(providerName).newInstance();
		} catch (ClassNotFoundException e) {
			throw new DbException("无法构建CONECTION PROVIDER，请检查["
					+ providerName + "]类是否存在");
		} catch (InstantiationException e) {
			throw new DbException("无法构建CONECTION PROVIDER，请检查["
					+ providerName + "]类是否有一个不带参数的构造方法");
		} catch (IllegalAccessException e) {
			throw new DbException("无法构建CONECTION PROVIDER，请检查["
					+ providerName + "]类是否有一个public的构造方法");
		}
		if (!(provider instanceof ConnectionProvider)) {
			throw new DbException("[provider_class]参数所指定的类名称必须实现接口["
					+ ConnectionProvider.class.getName() + "]");
		}
		return (ConnectionProvider) provider;
	}

	/**
	 * Get Connection from Provider
	 * 
	 * @return Connection
	 */
	@SneakyThrows
	public final Connection getConnection() {
		if (provider == null) {
			throw new DbException("连接提供者为null，无法获取连接");
		}
		Connection con = this.provider.getConnection();
		WrappedConnection wrapped;
		// The type comes from the configuration DBManager resolves for the calling thread, not
		// from this instance's settings. 1 selects the dialect.limit validator, 2 and 3 the mssql
		// one, and 0, 4 or any other code OracleDialect.
		switch (DBManager.getDbmsType()) {
		case 1:
			wrapped = new ConnectionValidator(con);
			break;
		case 2:
		case 3:
			wrapped = new com.renletro.foundation.dbutil.mssql.ConnectionValidator(
					con);
			break;
		default:
			wrapped = new OracleDialect(con);
		}
		// check_active_conn chooses whether the wrapper is registered or unregistered before being
		// returned.
		return this.checkActiveConn ? wrapped.register() : wrapped
				.unregister();
	}
}
