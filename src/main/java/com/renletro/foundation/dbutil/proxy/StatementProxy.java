package com.renletro.foundation.dbutil.proxy;

import java.sql.*;

/**
 * Statement proxy made by ConnectionProxy: forwards to the wrapped statement and hands out its
 * result sets through the rs_proxy class of DriverProxy.
 */
public class StatementProxy implements Statement {
    protected final Connection connection;

    protected final Statement wrapperStatement;

    public StatementProxy(Connection connection, Statement wrapperStatement) {
        this.connection = connection;
        this.wrapperStatement = wrapperStatement;
    }

    protected ResultSet wrap(ResultSet rs) throws SQLException {
        return rs == null ? null : (ResultSet) ConnectionProxy.proxy(DriverProxy.resultSetProxyConstructor, this, rs);
    }

    @Override public ResultSet executeQuery(String p0) throws SQLException { return wrap(wrapperStatement.executeQuery(p0)); }
    @Override public int executeUpdate(String p0) throws SQLException { return wrapperStatement.executeUpdate(p0); }
    @Override public void close() throws SQLException { wrapperStatement.close(); }
    @Override public int getMaxFieldSize() throws SQLException { return wrapperStatement.getMaxFieldSize(); }
    @Override public void setMaxFieldSize(int p0) throws SQLException { wrapperStatement.setMaxFieldSize(p0); }
    @Override public int getMaxRows() throws SQLException { return wrapperStatement.getMaxRows(); }
    @Override public void setMaxRows(int p0) throws SQLException { wrapperStatement.setMaxRows(p0); }
    @Override public void setEscapeProcessing(boolean p0) throws SQLException { wrapperStatement.setEscapeProcessing(p0); }
    @Override public int getQueryTimeout() throws SQLException { return wrapperStatement.getQueryTimeout(); }
    @Override public void setQueryTimeout(int p0) throws SQLException { wrapperStatement.setQueryTimeout(p0); }
    @Override public void cancel() throws SQLException { wrapperStatement.cancel(); }
    @Override public SQLWarning getWarnings() throws SQLException { return wrapperStatement.getWarnings(); }
    @Override public void clearWarnings() throws SQLException { wrapperStatement.clearWarnings(); }
    @Override public void setCursorName(String p0) throws SQLException { wrapperStatement.setCursorName(p0); }
    @Override public boolean execute(String p0) throws SQLException { return wrapperStatement.execute(p0); }
    @Override public ResultSet getResultSet() throws SQLException { return wrap(wrapperStatement.getResultSet()); }
    @Override public int getUpdateCount() throws SQLException { return wrapperStatement.getUpdateCount(); }
    @Override public boolean getMoreResults() throws SQLException { return wrapperStatement.getMoreResults(); }
    @Override public void setFetchDirection(int p0) throws SQLException { wrapperStatement.setFetchDirection(p0); }
    @Override public int getFetchDirection() throws SQLException { return wrapperStatement.getFetchDirection(); }
    @Override public void setFetchSize(int p0) throws SQLException { wrapperStatement.setFetchSize(p0); }
    @Override public int getFetchSize() throws SQLException { return wrapperStatement.getFetchSize(); }
    @Override public int getResultSetConcurrency() throws SQLException { return wrapperStatement.getResultSetConcurrency(); }
    @Override public int getResultSetType() throws SQLException { return wrapperStatement.getResultSetType(); }
    @Override public void addBatch(String p0) throws SQLException { wrapperStatement.addBatch(p0); }
    @Override public void clearBatch() throws SQLException { wrapperStatement.clearBatch(); }
    @Override public int[] executeBatch() throws SQLException { return wrapperStatement.executeBatch(); }
    @Override public Connection getConnection() throws SQLException { return connection; }
    @Override public boolean getMoreResults(int p0) throws SQLException { return wrapperStatement.getMoreResults(p0); }
    @Override public ResultSet getGeneratedKeys() throws SQLException { return wrap(wrapperStatement.getGeneratedKeys()); }
    @Override public int executeUpdate(String p0, int p1) throws SQLException { return wrapperStatement.executeUpdate(p0, p1); }
    @Override public int executeUpdate(String p0, int[] p1) throws SQLException { return wrapperStatement.executeUpdate(p0, p1); }
    @Override public int executeUpdate(String p0, String[] p1) throws SQLException { return wrapperStatement.executeUpdate(p0, p1); }
    @Override public boolean execute(String p0, int p1) throws SQLException { return wrapperStatement.execute(p0, p1); }
    @Override public boolean execute(String p0, int[] p1) throws SQLException { return wrapperStatement.execute(p0, p1); }
    @Override public boolean execute(String p0, String[] p1) throws SQLException { return wrapperStatement.execute(p0, p1); }
    @Override public int getResultSetHoldability() throws SQLException { return wrapperStatement.getResultSetHoldability(); }
    @Override public boolean isClosed() throws SQLException { return wrapperStatement.isClosed(); }
    @Override public void setPoolable(boolean p0) throws SQLException { wrapperStatement.setPoolable(p0); }
    @Override public boolean isPoolable() throws SQLException { return wrapperStatement.isPoolable(); }
    @Override public void closeOnCompletion() throws SQLException { wrapperStatement.closeOnCompletion(); }
    @Override public boolean isCloseOnCompletion() throws SQLException { return wrapperStatement.isCloseOnCompletion(); }
    @Override public <T> T unwrap(Class<T> p0) throws SQLException { return wrapperStatement.unwrap(p0); }
    @Override public boolean isWrapperFor(Class<?> p0) throws SQLException { return wrapperStatement.isWrapperFor(p0); }
}
