/*
 * Wraps a JDBC connection and forwards every call to it, except that each plain, prepared and
 * callable statement it creates is wrapped through one of three constructors held in DriverProxy.
 * The proxy passes itself as the first constructor argument and the driver's statement as the
 * second; the prepared and callable kinds also get the SQL text. A failure to construct a proxy
 * class surfaces as SQLException from the creating call.
 */
package com.renletro.foundation.dbutil.proxy;

import java.lang.reflect.Constructor;
import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection proxy made by DriverProxy: forwards to the wrapped connection and hands out its
 * statements through the proxy classes set in jdbcProxy.properties.
 */
public class ConnectionProxy implements Connection {
    /**
     * The driver's connection; statements are created on it first and wrapped afterwards.
     */
    protected final Connection connection;

    /**
     * Stores the connection as given; with null, the first forwarded call fails with
     * NullPointerException.
     */
    public ConnectionProxy(Connection connection) {
        this.connection = connection;
    }

    /**
     * Calls the constructor with args in order and casts the result to the caller's expected type
     * without a check, so a proxy class of the wrong type fails with ClassCastException in the
     * method that called proxy.
     */
    static <T> T proxy(Constructor constructor, Object... args) throws SQLException {
        try {
            return (T) constructor.newInstance(args);
        } catch (Exception e) {
            throw new SQLException(e);
        }
    }

    /**
     * The statement constructor gets two arguments: this proxy and the driver statement.
     */
    @Override public Statement createStatement() throws SQLException { return proxy(DriverProxy.statementProxyConstructor, this, connection.createStatement()); }
    /**
     * The same SQL text handed to the driver is passed to the proxy constructor as a third
     * argument.
     */
    @Override public PreparedStatement prepareStatement(String p0) throws SQLException { return proxy(DriverProxy.preparedStatementProxyConstructor, this, connection.prepareStatement(p0), p0); }
    /**
     * Callable statements go through their own constructor, with the same three arguments as
     * prepared ones.
     */
    @Override public CallableStatement prepareCall(String p0) throws SQLException { return proxy(DriverProxy.callableStatementProxyConstructor, this, connection.prepareCall(p0), p0); }
    /**
     * Methods that do not create statements forward unchanged.
     */
    @Override public String nativeSQL(String p0) throws SQLException { return connection.nativeSQL(p0); }
    @Override public void setAutoCommit(boolean p0) throws SQLException { connection.setAutoCommit(p0); }
    @Override public boolean getAutoCommit() throws SQLException { return connection.getAutoCommit(); }
    @Override public void commit() throws SQLException { connection.commit(); }
    @Override public void rollback() throws SQLException { connection.rollback(); }
    /**
     * Closes only the driver connection; this class keeps no record of the statement proxies it
     * handed out.
     */
    @Override public void close() throws SQLException { connection.close(); }
    @Override public boolean isClosed() throws SQLException { return connection.isClosed(); }
    @Override public DatabaseMetaData getMetaData() throws SQLException { return connection.getMetaData(); }
    @Override public void setReadOnly(boolean p0) throws SQLException { connection.setReadOnly(p0); }
    @Override public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
    @Override public void setCatalog(String p0) throws SQLException { connection.setCatalog(p0); }
    @Override public String getCatalog() throws SQLException { return connection.getCatalog(); }
    @Override public void setTransactionIsolation(int p0) throws SQLException { connection.setTransactionIsolation(p0); }
    @Override public int getTransactionIsolation() throws SQLException { return connection.getTransactionIsolation(); }
    @Override public SQLWarning getWarnings() throws SQLException { return connection.getWarnings(); }
    @Override public void clearWarnings() throws SQLException { connection.clearWarnings(); }
    /**
     * Every createStatement overload uses the same constructor, so result set type, concurrency
     * and holdability reach only the driver, not the proxy.
     */
    @Override public Statement createStatement(int p0, int p1) throws SQLException { return proxy(DriverProxy.statementProxyConstructor, this, connection.createStatement(p0, p1)); }
    /**
     * Each prepareStatement and prepareCall overload passes the caller's SQL text unchanged to the
     * proxy, whatever the extra options.
     */
    @Override public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException { return proxy(DriverProxy.preparedStatementProxyConstructor, this, connection.prepareStatement(p0, p1, p2), p0); }
    @Override public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException { return proxy(DriverProxy.callableStatementProxyConstructor, this, connection.prepareCall(p0, p1, p2), p0); }
    @Override public Map<String, Class<?>> getTypeMap() throws SQLException { return connection.getTypeMap(); }
    @Override public void setTypeMap(Map<String, Class<?>> p0) throws SQLException { connection.setTypeMap(p0); }
    @Override public void setHoldability(int p0) throws SQLException { connection.setHoldability(p0); }
    @Override public int getHoldability() throws SQLException { return connection.getHoldability(); }
    @Override public Savepoint setSavepoint() throws SQLException { return connection.setSavepoint(); }
    @Override public Savepoint setSavepoint(String p0) throws SQLException { return connection.setSavepoint(p0); }
    @Override public void rollback(Savepoint p0) throws SQLException { connection.rollback(p0); }
    @Override public void releaseSavepoint(Savepoint p0) throws SQLException { connection.releaseSavepoint(p0); }
    @Override public Statement createStatement(int p0, int p1, int p2) throws SQLException { return proxy(DriverProxy.statementProxyConstructor, this, connection.createStatement(p0, p1, p2)); }
    @Override public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException { return proxy(DriverProxy.preparedStatementProxyConstructor, this, connection.prepareStatement(p0, p1, p2, p3), p0); }
    @Override public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException { return proxy(DriverProxy.callableStatementProxyConstructor, this, connection.prepareCall(p0, p1, p2, p3), p0); }
    /**
     * The generated-keys variants, by flag, column indexes or column names, are wrapped the same
     * way as the others.
     */
    @Override public PreparedStatement prepareStatement(String p0, int p1) throws SQLException { return proxy(DriverProxy.preparedStatementProxyConstructor, this, connection.prepareStatement(p0, p1), p0); }
    @Override public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException { return proxy(DriverProxy.preparedStatementProxyConstructor, this, connection.prepareStatement(p0, p1), p0); }
    @Override public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException { return proxy(DriverProxy.preparedStatementProxyConstructor, this, connection.prepareStatement(p0, p1), p0); }
    /**
     * Large objects and other JDBC 4 values come straight from the driver without a proxy.
     */
    @Override public Clob createClob() throws SQLException { return connection.createClob(); }
    @Override public Blob createBlob() throws SQLException { return connection.createBlob(); }
    @Override public NClob createNClob() throws SQLException { return connection.createNClob(); }
    @Override public SQLXML createSQLXML() throws SQLException { return connection.createSQLXML(); }
    @Override public boolean isValid(int p0) throws SQLException { return connection.isValid(p0); }
    @Override public void setClientInfo(String p0, String p1) throws SQLClientInfoException { connection.setClientInfo(p0, p1); }
    @Override public void setClientInfo(Properties p0) throws SQLClientInfoException { connection.setClientInfo(p0); }
    @Override public String getClientInfo(String p0) throws SQLException { return connection.getClientInfo(p0); }
    @Override public Properties getClientInfo() throws SQLException { return connection.getClientInfo(); }
    @Override public Array createArrayOf(String p0, Object[] p1) throws SQLException { return connection.createArrayOf(p0, p1); }
    @Override public Struct createStruct(String p0, Object[] p1) throws SQLException { return connection.createStruct(p0, p1); }
    @Override public void setSchema(String p0) throws SQLException { connection.setSchema(p0); }
    @Override public String getSchema() throws SQLException { return connection.getSchema(); }
    @Override public void abort(Executor p0) throws SQLException { connection.abort(p0); }
    @Override public void setNetworkTimeout(Executor p0, int p1) throws SQLException { connection.setNetworkTimeout(p0, p1); }
    @Override public int getNetworkTimeout() throws SQLException { return connection.getNetworkTimeout(); }
    /**
     * unwrap and isWrapperFor forward without checking this proxy itself, so a request for
     * ConnectionProxy goes to the driver. By JDBC, that driver's unwrap throws SQLException when
     * it wraps nothing of the requested type.
     */
    @Override public <T> T unwrap(Class<T> p0) throws SQLException { return connection.unwrap(p0); }
    @Override public boolean isWrapperFor(Class<?> p0) throws SQLException { return connection.isWrapperFor(p0); }
}
