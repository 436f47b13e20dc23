/*
 * Static entry point that picks a database configuration for the calling thread, hands out
 * connections and runs transactions bound to a thread. Loaded DbConfig objects are cached in one
 * static map keyed by their source, while each thread's chosen source lives in a ThreadLocal.
 * beginTransaction binds a TransactionInfo holding one connection with autocommit off. While it is
 * active, getConnection returns that connection and closeConnection leaves it open. Nested begins
 * raise a depth counter, and only the commit or rollback that brings it to zero ends the work,
 * restores autocommit, closes the connection and unbinds it. Closing, begin, commit and rollback
 * fire events through the monitor.
 */
package com.renletro.foundation.dbutil;

import com.renletro.foundation.utils.ResourceConfig;
import com.renletro.foundation.utils.StringUtil;
import event.EventBus;
import event.EventOptions;
import event.EventOptionsSource;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据库管理器
 */
public class DBManager {

	/**
	 * the default configuration file, will be used if none set
	 */
	private static String DEFAULT_CONFIG_FILE = "jdbc.properties";
	/**
	 * the logger for the class
	 */
	static Log log = LogFactory.getLog(DBManager.class);
	/**
	 * the object holding the current transaction
	 */
	private static ThreadLocal currentTransaction = new ThreadLocal();
	/**
	 * the source of the config data
	 */
	private static ThreadLocal configSource = new ThreadLocal();

	/**
	 * Maps a source object (resource name, File, URL, Properties) or a registered name to its
	 * DbConfig. The DbConfig constructors insert themselves, and every access in this class goes
	 * through synchronized methods.
	 */
	static Map configs = new HashMap();

	/**
	 * Event source shared by all events fired here; it is built stopped, synchronous and with
	 * errors not ignored.
	 */
	public final static EventOptionsSource monitor = new EventOptions().setStopped(
			true).setAsync(false).setIgnoreErrors(false).setName(
			"Framework/DBManager");

	/**
	 * 获取当前使用的配置
	 */
	public static ResourceConfig getConfig() {
		return resolveConfig().config;
	}

	/**
	 * Outside an active transaction every call asks the resolved config's provider for a new
	 * connection, which the caller must pass to closeConnection. Inside one, the same bound
	 * connection is returned each time.
	 */
	public static Connection getConnection() {
		TransactionInfo transaction = (TransactionInfo) currentTransaction
				.get();
		if (transaction == null || !transaction.isActive()) {
			return resolveConfig().getConnection();
		} else {
			return transaction.connection;
		}
	}

	/**
	 * Sets the current configuration source. Threadsafe.
	 * 
	 * <p>
	 * the source should be one of: <br>
	 * java.lang.String - properties resource name <br>
	 * java.net.URL - the url to the properties file <br>
	 * java.io.File - the file to read properties from <br>
	 * java.util.Properties - the Properties object directly
	 * 
	 * @param source
	 *            the configuration source; if null, the default source (jdbc.
	 *            properties) is used
	 */
	public static void setConfigSource(Object source) {

		// Affects only the calling thread; nothing is loaded until the next resolveConfig call.
		configSource.set(source);
	}

	/**
	 * With no source set, the lookup uses the cached default file entry. If the map is empty, the
	 * default file is loaded. Otherwise the first cached value is used, whose choice follows
	 * HashMap iteration order when several are registered. A set source uses its cached entry or
	 * is loaded according to its runtime type.
	 */
	private static synchronized DbConfig resolveConfig() {
		Object source = configSource.get();
		DbConfig resolvedConfig = null;
		if (source == null) {
			if (configs.containsKey(DEFAULT_CONFIG_FILE)) {
				resolvedConfig = (DbConfig) configs.get(DEFAULT_CONFIG_FILE);
			} else if (configs.size() == 0) {
				resolvedConfig = new DbConfig(DEFAULT_CONFIG_FILE);
			} else {
				resolvedConfig = (DbConfig) (configs.values().iterator().next());
			}
		} else if (configs.containsKey(source)) {
			resolvedConfig = (DbConfig) configs.get(source);
		} else {
			if (source instanceof File) {
				resolvedConfig = new DbConfig((File) source);
			} else if (source instanceof Properties) {
				resolvedConfig = new DbConfig((Properties) source);
			} else if (source instanceof URL) {
				resolvedConfig = new DbConfig((URL) source);
			} else if (source instanceof String) {
				// An empty name clears the thread's source and resolves again, so it falls back to
				// the default path above.
				if (((String) source).isEmpty()) {
					configSource.set(null);
					return resolveConfig();
				} else {
					resolvedConfig = new DbConfig((String) source);
				}
			} else {
				throw new RuntimeException("不能获取配置信息");
			}
			// The DbConfig constructor has already put itself into configs under this source, so
			// the lookup returns the instance just built.
			resolvedConfig = (DbConfig) configs.get(source);
		}
		return resolvedConfig;
	}

	/**
	 * Removes only the entry under this key; an entry that a DbConfig constructor put under a
	 * Properties object stays in the map.
	 */
	public static synchronized void removeConfig(String filename) {
		configs.remove(filename);
	}

	/**
	 * 注册配置文件，没有注册系统将使用默认的配置文件（jdbc.properties）
	 * <p>
	 * 可以使用该方法注册多个数据库配置，彼此相互隔离。
	 * 
	 * @param props
	 *            java.util.Properties
	 * @param sourcename
	 *            配置名称
	 */
	public static synchronized void registerConfig(Properties props, String sourcename) {
		// The Properties constructor stores the config under props as well, so after this call it
		// can be reached both by the Properties object and by sourcename.
		DbConfig config = new DbConfig(props);
		configs.put(sourcename, config);
	}

	/**
	 * 获得配置文件中配置的数据库类型
	 * 
	 * @return int 0 Oracle，1 MySQL，2 SQL Server，3 Sybase，4 DB2
	 */
	public static int getDbmsType() {
		// Missing or unknown values keep 0, the same code as the "oracle" default. For example, "
		// MySQL " trims and matches case-insensitively to 1, while "postgres" gives 0.
		int type = 0;
		String dbms = DBManager.resolveConfig().config.getString("dbms",
				"oracle");
		if (dbms != null) {
			if ("mysql".equalsIgnoreCase(dbms.trim())) {
				type = 1;
			} else if ("sqlserver".equalsIgnoreCase(dbms.trim())) {
				type = 2;
			} else if ("sybase".equalsIgnoreCase(dbms.trim())) {
				type = 3;
			} else if ("db2".equalsIgnoreCase(dbms.trim())) {
				type = 4;
			}
		}
		return type;

	}

	/**
	 * 获取 Schema 配置项，若Schema 配置为空，且当前操作数据库为Oracle时
	 * 数据库方案名默认为数据库连接用户名（account）
	 * 
	 * @param defaultvalue
	 *            默认方案名
	 * 
	 * @return
	 */
	public static String getScheme(String defaultvalue) {
		// The username is consulted only when the scheme setting and defaultvalue are both empty
		// and the type is 0. For example, with an empty scheme and username "app", the result is
		// "APP". With neither set, the result is null.
		String scheme = DBManager.resolveConfig().config.getString("scheme",
				defaultvalue);
		if (StringUtil.isEmpty(scheme) && DBManager.getDbmsType() == 0)
			scheme = DBManager.resolveConfig().config
					.getString("username", null);
		return scheme != null ? scheme.toUpperCase() : scheme;
	}

	public static String getDbCharset() {
		return DBManager.resolveConfig().dbCharset;
	}

	public static String getAppCharset() {
		return DBManager.resolveConfig().appCharset;
	}

	public static void closeConnection(Connection con) {
		TransactionInfo transaction = (TransactionInfo) currentTransaction
				.get();
		// Only the connection bound to the current thread's active transaction is kept open; it is
		// closed later by commitTransaction or rollbackTransaction. A null connection does
		// nothing. A failed close is printed, and the close event still fires.
		boolean closeNow = (transaction == null || !transaction.isActive() || !transaction.connection
				.equals(con));
		if (closeNow && (con != null)) {
			try {
				log.debug("关闭数据库连接");
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			EventBus.create(monitor, "connectionClose").setAttribute(
					"transactionInfo", transaction).setAttribute("connection",
					con).setAttribute("thread", Thread.currentThread())
					.setAttribute("stackTrace",
							Thread.currentThread().getStackTrace()).fire();
		}
	}

	/**
	 * Reports failure as false after logging instead of throwing. On success, commitTransaction
	 * fires a second transactionCommit event, which also carries the transactionInfo attribute.
	 */
	private static boolean commit(Connection con) {
		boolean success = false;
		try {
			con.commit();
			EventBus.create(monitor, "transactionCommit").setAttribute(
					"connection", con).setAttribute("thread",
					Thread.currentThread()).setAttribute("stackTrace",
					Thread.currentThread().getStackTrace()).fire();
			success = true;
		} catch (Exception e) {
			log.error("提交事务失败", e);
		}
		return success;
	}

	private static boolean rollback(Connection con) {
		boolean success = false;
		try {
			con.rollback();
			EventBus.create(monitor, "transactionRollback").setAttribute(
					"connection", con).setAttribute("thread",
					Thread.currentThread()).setAttribute("stackTrace",
					Thread.currentThread().getStackTrace()).fire();
			success = true;
		} catch (Exception e) {
			log.error("回滚事务失败", e);
		}
		return success;
	}

	/**
	 * Appends to the thread's transaction even if it is no longer active; does nothing when no
	 * transaction is bound.
	 */
	protected static void recordError(Exception ex) {
		TransactionInfo transaction = (TransactionInfo) currentTransaction
				.get();
		if (transaction != null) {
			transaction.errors.add(ex);
		}
	}

	/**
	 * 启动一个事务
	 */
	@SneakyThrows
	public static void beginTransaction() {
		TransactionInfo transaction = (TransactionInfo) currentTransaction
				.get();
		// Only the first begin on a thread opens a connection. Because no transaction is bound
		// yet, getConnection takes a new one from the config.
		if (transaction == null) {
			try {
				transaction = new TransactionInfo();
				transaction.connection = getConnection();
				transaction.active = true;
				// The previous autocommit state is saved so that commit or rollback can restore it
				// before closing.
				transaction.autoCommitBefore = transaction.connection
						.getAutoCommit();
				transaction.connection.setAutoCommit(false);
				// The transaction is bound only after autocommit is off. On failure the thread
				// stays unbound, so closeConnection really closes the connection before the
				// DbException is thrown.
				currentTransaction.set(transaction);
				log.debug("开始事务");
			} catch (Exception e) {
				if (transaction != null) {
					closeConnection(transaction.connection);
				}
				throw new DbException(e);
			}
		}
		// Counts nesting: begin, begin, commit leaves depth 1 and commits nothing; the next commit
		// brings it to 0 and commits.
		transaction.depth++;
		EventBus.create(monitor, "transactionBegin").setAttribute(
				"transactionInfo", transaction).setAttribute("connection",
				transaction.connection).setAttribute("thread",
				Thread.currentThread()).setAttribute("stackTrace",
				Thread.currentThread().getStackTrace()).fire();
	}

	public static TransactionInfo getTransaction() {
		return (TransactionInfo) currentTransaction
				.get();
	}

	/**
	 * 提交事务
	 */
	@SneakyThrows
	public static void commitTransaction() {
		TransactionInfo transaction = (TransactionInfo) currentTransaction
				.get();
		if (transaction != null && transaction.isActive()) {
			// Inner commits only decrement depth; the real commit happens at the outermost level.
			transaction.depth--;
			if (transaction.depth <= 0) {
				try {
					// A failed commit is logged inside commit() and then raised as a
					// DbException.
					if (!commit(transaction.connection)) {
						// The active flag is cleared before leaving, so the closeConnection in
						// finally no longer treats the connection as bound and closes it.
						transaction.active = false;
						throw new SQLException("提交事务失败");
					}
					transaction.connection.setAutoCommit(transaction
							.isAutoCommitBefore());
					transaction.active = false;
					log.debug("事务已提交");
					EventBus.create(monitor, "transactionCommit")
							.setAttribute("transactionInfo", transaction)
							.setAttribute("connection",
									transaction.connection).setAttribute(
									"thread", Thread.currentThread())
							.setAttribute("stackTrace",
									Thread.currentThread().getStackTrace())
							.fire();
				} catch (Exception e) {
					throw new DbException(e);
				} finally {
					// Runs on success and on failure, so the thread never keeps a finished
					// transaction bound.
					closeConnection(transaction.connection);
					currentTransaction.set(null);
				}
			}
		} else {
			log.warn("当前不处于事务模式，无法提交事务");
		}
	}

	/**
	 * 回滚事务
	 */
	@SneakyThrows
	public static void rollbackTransaction() {
		TransactionInfo transaction = (TransactionInfo) currentTransaction
				.get();
		if (transaction != null && transaction.isActive()) {
			// An inner rollback also only decrements depth. For example, begin, begin, rollback,
			// commit ends in a commit.
			transaction.depth--;
			if (transaction.depth <= 0) {
				try {
					if (!rollback(transaction.connection)) {
						transaction.active = false;
						throw new SQLException("回滚事务失败");
					}
					transaction.connection.setAutoCommit(transaction
							.isAutoCommitBefore());
					transaction.active = false;
					log.warn("事务已回滚");
					EventBus.create(monitor, "transactionRollback")
							.setAttribute("transactionInfo", transaction)
							.setAttribute("connection",
									transaction.connection).setAttribute(
									"thread", Thread.currentThread())
							.setAttribute("stackTrace",
									Thread.currentThread().getStackTrace())
							.fire();
				} catch (SQLException e) {
					// Only SQLException is wrapped here; other runtime exceptions pass through
					// unchanged, and finally still closes and unbinds.
					throw new DbException(e);
				} finally {
					closeConnection(transaction.connection);
					currentTransaction.set(null);
				}
			}
		} else {
			log.warn("当前不处于事务模式，无法回滚事务");
		}
	}
}
