/*
 * Every Statement call goes straight to the wrapped statement except four. getConnection answers
 * from the stored connection, and executeQuery, getResultSet and getGeneratedKeys send their
 * result sets through wrap. Results of execute and getMoreResults reach callers only through
 * getResultSet, so every result set obtained from this class comes back wrapped. No state is kept
 * beyond the two fields set at construction, and no call order is enforced here; the wrapped
 * statement applies its own JDBC rules.
 */
package com.renletro.foundation.dbutil.proxy;

import java.sql.*;

/**
 * Statement proxy made by ConnectionProxy: forwards to the wrapped statement and hands out its
 * result sets through the rs_proxy class of DriverProxy.
 */
public class StatementProxy implements Statement {
    /**
     * Returned as it is by getConnection instead of asking the wrapped statement, so callers stay
     * on the connection given at construction rather than the driver's own.
     */
    protected final Connection connection;

    /**
     * Target of every other call; closing this proxy closes it, and its isClosed state is what
     * this proxy reports.
     */
    protected final Statement wrappedStatement;

    public StatementProxy(Connection connection, Statement wrappedStatement) {
        this.connection = connection;
        this.wrappedStatement = wrappedStatement;
    }

    /**
     * Null passes through unwrapped, since getResultSet gives null when the current result is an
     * update count or there are no more results. Otherwise the proxy is built from DriverProxy's
     * result-set constructor, given this proxy and rs.
     */
    protected ResultSet wrap(ResultSet rs) throws SQLException {
        return rs == null ? null : (ResultSet) ConnectionProxy.proxy(DriverProxy.resultSetProxyConstructor, this, rs);
    }

    @Override public ResultSet executeQuery(String p0) throws SQLException { return wrap(wrappedStatement.executeQuery(p0)); }
    @Override public int executeUpdate(String p0) throws SQLException { return wrappedStatement.executeUpdate(p0); }
    /**
     * Only the wrapped statement is closed here; result-set proxies handed out earlier are not
     * tracked by this class.
     */
    @Override public void close() throws SQLException { wrappedStatement.close(); }
    @Override public int getMaxFieldSize() throws SQLException { return wrappedStatement.getMaxFieldSize(); }
    @Override public void setMaxFieldSize(int p0) throws SQLException { wrappedStatement.setMaxFieldSize(p0); }
    @Override public int getMaxRows() throws SQLException { return wrappedStatement.getMaxRows(); }
    @Override public void setMaxRows(int p0) throws SQLException { wrappedStatement.setMaxRows(p0); }
    @Override public void setEscapeProcessing(boolean p0) throws SQLException { wrappedStatement.setEscapeProcessing(p0); }
    @Override public int getQueryTimeout() throws SQLException { return wrappedStatement.getQueryTimeout(); }
    @Override public void setQueryTimeout(int p0) throws SQLException { wrappedStatement.setQueryTimeout(p0); }
    @Override public void cancel() throws SQLException { wrappedStatement.cancel(); }
    @Override public SQLWarning getWarnings() throws SQLException { return wrappedStatement.getWarnings(); }
    @Override public void clearWarnings() throws SQLException { wrappedStatement.clearWarnings(); }
    @Override public void setCursorName(String p0) throws SQLException { wrappedStatement.setCursorName(p0); }
    /**
     * Only the boolean is passed back; a result set this produced is reached through getResultSet,
     * which wraps it.
     */
    @Override public boolean execute(String p0) throws SQLException { return wrappedStatement.execute(p0); }
    @Override public ResultSet getResultSet() throws SQLException { return wrap(wrappedStatement.getResultSet()); }
    @Override public int getUpdateCount() throws SQLException { return wrappedStatement.getUpdateCount(); }
    @Override public boolean getMoreResults() throws SQLException { return wrappedStatement.getMoreResults(); }
    @Override public void setFetchDirection(int p0) throws SQLException { wrappedStatement.setFetchDirection(p0); }
    @Override public int getFetchDirection() throws SQLException { return wrappedStatement.getFetchDirection(); }
    @Override public void setFetchSize(int p0) throws SQLException { wrappedStatement.setFetchSize(p0); }
    @Override public int getFetchSize() throws SQLException { return wrappedStatement.getFetchSize(); }
    @Override public int getResultSetConcurrency() throws SQLException { return wrappedStatement.getResultSetConcurrency(); }
    @Override public int getResultSetType() throws SQLException { return wrappedStatement.getResultSetType(); }
    @Override public void addBatch(String p0) throws SQLException { wrappedStatement.addBatch(p0); }
    @Override public void clearBatch() throws SQLException { wrappedStatement.clearBatch(); }
    /**
     * Update counts come back as plain ints, so there is nothing to wrap.
     */
    @Override public int[] executeBatch() throws SQLException { return wrappedStatement.executeBatch(); }
    @Override public Connection getConnection() throws SQLException { return connection; }
    @Override public boolean getMoreResults(int p0) throws SQLException { return wrappedStatement.getMoreResults(p0); }
    /**
     * Generated keys come back as a result set too, so they are wrapped like query results.
     */
    @Override public ResultSet getGeneratedKeys() throws SQLException { return wrap(wrappedStatement.getGeneratedKeys()); }
    @Override public int executeUpdate(String p0, int p1) throws SQLException { return wrappedStatement.executeUpdate(p0, p1); }
    @Override public int executeUpdate(String p0, int[] p1) throws SQLException { return wrappedStatement.executeUpdate(p0, p1); }
    @Override public int executeUpdate(String p0, String[] p1) throws SQLException { return wrappedStatement.executeUpdate(p0, p1); }
    @Override public boolean execute(String p0, int p1) throws SQLException { return wrappedStatement.execute(p0, p1); }
    @Override public boolean execute(String p0, int[] p1) throws SQLException { return wrappedStatement.execute(p0, p1); }
    @Override public boolean execute(String p0, String[] p1) throws SQLException { return wrappedStatement.execute(p0, p1); }
    @Override public int getResultSetHoldability() throws SQLException { return wrappedStatement.getResultSetHoldability(); }
    @Override public boolean isClosed() throws SQLException { return wrappedStatement.isClosed(); }
    @Override public void setPoolable(boolean p0) throws SQLException { wrappedStatement.setPoolable(p0); }
    @Override public boolean isPoolable() throws SQLException { return wrappedStatement.isPoolable(); }
    @Override public void closeOnCompletion() throws SQLException { wrappedStatement.closeOnCompletion(); }
    @Override public boolean isCloseOnCompletion() throws SQLException { return wrappedStatement.isCloseOnCompletion(); }
    /**
     * unwrap and isWrapperFor are answered by the wrapped statement alone, so this proxy is not
     * itself offered as a match.
     */
    @Override public <T> T unwrap(Class<T> p0) throws SQLException { return wrappedStatement.unwrap(p0); }
    @Override public boolean isWrapperFor(Class<?> p0) throws SQLException { return wrappedStatement.isWrapperFor(p0); }
}
