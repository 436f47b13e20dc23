/*
 * Puts a proxy in front of the JDBC driver named in jdbcProxy.properties. When the class loads, it
 * finds that driver among those registered with DriverManager, registers a DriverProxy around it
 * and deregisters the original. It then loads the constructors of the configured proxy classes for
 * connections, statements, prepared and callable statements, and result sets. After that, connect
 * asks the real driver for a connection and wraps it through the connection constructor, while the
 * other Driver methods forward to the real driver. Java runs the static block before any instance
 * can be created.
 */
package com.renletro.foundation.dbutil.proxy;

import com.renletro.foundation.utils.ResourceConfig;

import java.lang.reflect.Constructor;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Filename : DriverProxy.java
 * </p>
 * <p>
 * Package : com.renletro.foundation.dbutil.proxy
 * </p>
 * <p>
 * Description: 数据库访问代理. 代理类及实际Driver由jdbcProxy.properties配置
 * </p>
 */
public class DriverProxy implements java.sql.Driver {
  private static Log log = LogFactory.getLog(DriverProxy.class);

  /**
   * Set once by the static block and shared by every instance. Each one stays null if its own
   * step, or any earlier step, fails.
   */
  private static Constructor connectionProxyConstructor     = null;
  protected static Constructor statementProxyConstructor         = null;
  protected static Constructor preparedStatementProxyConstructor = null;
  protected static Constructor callableStatementProxyConstructor = null;
  protected static Constructor resultSetProxyConstructor         = null;
  private static Class         driverClass                       = null;

  static {
    try {
      log.info("初始化DriverProxy");
      ResourceConfig rc = ResourceConfig.getInstance("jdbcProxy.properties");
      String driverName = rc.getString("driver", null);

      log.info("实际使用的Driver: " + driverName);
      // Loading the class runs its static initialiser, which by JDBC convention registers the
      // driver, so the loop below can find it. A missing driver key passes null here, which
      // throws, and the exception is only logged.
      driverClass = Class.forName(driverName);

      // Replace the already registered real driver with a proxy wrapping it
      for (Enumeration<Driver> e = DriverManager.getDrivers(); e.hasMoreElements();) {
        Driver driver = e.nextElement();
        // Only an exact class match counts, so subclasses are skipped, and only the first match is
        // replaced.
        if (driver.getClass().equals(driverClass)) {
          log.info("注册DriverProxy，实际Driver: " + driver.getClass().getName());
          DriverProxy driverProxy = new DriverProxy(driver);
          // The proxy is registered before the real driver is removed, so a driver for the URL
          // stays registered throughout.
          DriverManager.registerDriver(driverProxy);
          DriverManager.deregisterDriver(driver);
          break;
        }
      }
      // Each key may name another class, but that class needs a public constructor with exactly
      // these parameter types. Otherwise getConstructor throws, and the lookups after it are
      // skipped.
      connectionProxyConstructor = Class.forName(rc.getString("conn_proxy", ConnectionProxy.class.getName())).getConstructor(new Class[] { Connection.class });
      statementProxyConstructor = Class.forName(rc.getString("stmt_proxy", StatementProxy.class.getName())).getConstructor(new Class[] { Connection.class,
          Statement.class });
      preparedStatementProxyConstructor = Class.forName(rc.getString("ps_proxy", PreparedStatementProxy.class.getName())).getConstructor(new Class[] {
          Connection.class, PreparedStatement.class, String.class });
      callableStatementProxyConstructor = Class.forName(rc.getString("call_proxy", CallableStatementProxy.class.getName())).getConstructor(new Class[] { Connection.class,
          CallableStatement.class, String.class });
      resultSetProxyConstructor = Class.forName(rc.getString("rs_proxy", NullResultSet.class.getName())).getConstructor(new Class[] { Statement.class,
          ResultSet.class });
    }
    catch (Exception e) {
      // Because failures are only logged, class loading still succeeds when setup is incomplete.
      // connect then fails when it tries to wrap a connection.
      log.error("", e);
    }
  }

  private Driver wrappedDriver = null;

  public DriverProxy() throws IllegalAccessException, InstantiationException {
    // Creates a fresh real driver from driverClass instead of reusing the registered one. It needs
    // the static block to have set driverClass.
    this((Driver) driverClass.newInstance());
  }

  private DriverProxy(Driver wrappedDriver) {
    this.wrappedDriver = wrappedDriver;
  }

  public boolean acceptsURL(String url) throws SQLException {
    return this.wrappedDriver.acceptsURL(url);
  }

  public Connection connect(String url, Properties info) throws SQLException {
    // The real driver returns null for a URL it does not handle. Passing that null back lets
    // DriverManager try the next driver.
    Connection connection = this.wrappedDriver.connect(url, info);
    if (connection == null) {
      return null;
    }
    try {
      return (Connection) connectionProxyConstructor.newInstance(new Object[] { connection });
    }
    catch (Exception e) {
      // The raw connection is closed so that a failed wrap does not leave it open. For example, a
      // null constructor left by failed setup raises NullPointerException, which becomes the cause
      // of the SQLException.
      try {
        connection.close();
      }
      catch (SQLException closeError) {
        log.error("", closeError);
      }
      throw new SQLException(e);
    }
  }

  public int getMajorVersion() {
    return wrappedDriver.getMajorVersion();
  }

  public int getMinorVersion() {
    return wrappedDriver.getMinorVersion();
  }

  public Logger getParentLogger() {
    return null;
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    return wrappedDriver.getPropertyInfo(url, info);
  }

  public boolean jdbcCompliant() {
    return wrappedDriver.jdbcCompliant();
  }

  public static void main(String[] args) {
    System.out.println("Hello");
  }
}
