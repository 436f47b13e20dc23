/*
 * Wraps a JDBC connection so that each plain and prepared statement it creates is returned inside
 * a TracedStatement or TracedPreparedStatement and recorded in a list guarded by the wrapper's own
 * monitor. close() works through that list before closing the underlying connection. Subclasses
 * supply check(), which register() runs before handing out the wrapper. Callable statements and
 * every other call go straight to the underlying connection.
 */
package app.pool;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * {@link Connection}的包装实现，子类以check()检测连接，语句以TracedStatement/TracedPreparedStatement交出
 */
public abstract class WrappedConnection implements Connection {

    /**
     * The driver's connection; statements are created on it and wrapped afterwards, and it is
     * closed last in close().
     */
    protected final Connection connection;

    /** Statements handed out and not yet closed; closed with the connection. */
    private final List statements = new ArrayList();

    /**
     * Stores the connection as given; with null, the first forwarded call fails with
     * NullPointerException.
     */
    public WrappedConnection(Connection connection) {
        this.connection = connection;
    }

    /** Throws when the wrapped connection is not usable. */
    protected abstract void check();

    /** Checks the connection before it is handed out. */
    public Connection register() {
        // If check throws, the exception reaches the caller and the wrapper is not returned.
        check();
        return this;
    }

    /** Hands the connection out without a check. */
    public Connection unregister() {
        return this;
    }

    /**
     * Synchronized like add and the copy in close, so the list never changes while it is being
     * copied. List.remove uses equals and drops only the first match; a statement not in the list
     * is ignored.
     */
    public synchronized void removeStatement(Statement statement) {
        statements.remove(statement);
    }

    /**
     * Generic so that each trace overload gets back the same static type it passed in, Statement
     * or PreparedStatement, without a cast.
     */
    private synchronized <T extends Statement> T add(T statement) {
        statements.add(statement);
        return statement;
    }

    /**
     * This wrapper, not the raw connection, is passed to TracedStatement together with the
     * driver's statement.
     */
    private Statement trace(Statement s) { return add(new TracedStatement(this, s)); }

    /**
     * The SQL text travels with the driver's prepared statement into TracedPreparedStatement.
     */
    private PreparedStatement trace(PreparedStatement s, String sql) {
        return add(new TracedPreparedStatement(this, s, sql));
    }

    /**
     * The driver creates the raw statement before trace runs, so if the driver throws, nothing is
     * added to the list.
     */
    @Override public Statement createStatement() throws SQLException { return trace(connection.createStatement()); }
    @Override public Statement createStatement(int a, int b) throws SQLException { return trace(connection.createStatement(a, b)); }
    @Override public Statement createStatement(int a, int b, int c) throws SQLException { return trace(connection.createStatement(a, b, c)); }
    /**
     * Every prepareStatement overload hands the caller's sql to trace, whatever the extra options
     * are (generated keys, column indexes or names, result set type, concurrency, holdability).
     */
    @Override public PreparedStatement prepareStatement(String sql) throws SQLException { return trace(connection.prepareStatement(sql), sql); }
    @Override public PreparedStatement prepareStatement(String sql, int a) throws SQLException { return trace(connection.prepareStatement(sql, a), sql); }
    @Override public PreparedStatement prepareStatement(String sql, int[] a) throws SQLException { return trace(connection.prepareStatement(sql, a), sql); }
    @Override public PreparedStatement prepareStatement(String sql, String[] a) throws SQLException { return trace(connection.prepareStatement(sql, a), sql); }
    @Override public PreparedStatement prepareStatement(String sql, int a, int b) throws SQLException { return trace(connection.prepareStatement(sql, a, b), sql); }
    @Override public PreparedStatement prepareStatement(String sql, int a, int b, int c) throws SQLException { return trace(connection.prepareStatement(sql, a, b, c), sql); }
    /**
     * Callable statements come back from the driver unwrapped and are never added, so they are not
     * in the list that close() walks.
     */
    @Override public CallableStatement prepareCall(String sql) throws SQLException { return connection.prepareCall(sql); }
    @Override public CallableStatement prepareCall(String sql, int a, int b) throws SQLException { return connection.prepareCall(sql, a, b); }
    @Override public CallableStatement prepareCall(String sql, int a, int b, int c) throws SQLException { return connection.prepareCall(sql, a, b, c); }

    @Override
    public void close() throws SQLException {
        Statement[] open;
        // The list is copied under the lock and the statements are closed outside it; if a
        // statement's close calls removeStatement, iterating the live list would throw
        // ConcurrentModificationException, and the copy avoids that.
        synchronized (this) { open = (Statement[]) statements.toArray(new Statement[0]); }
        // A failing statement close is swallowed so the remaining statements and the connection
        // still get closed.
        for (Statement s : open) { try { s.close(); } catch (SQLException e) { /* closing anyway */ } }
        // Runs only after every recorded statement has had its close attempted; an SQLException
        // from here does reach the caller.
        connection.close();
    }

    /**
     * From here on, calls forward unchanged to the underlying connection, with no check and no
     * tracking.
     */
    @Override public String nativeSQL(String sql) throws SQLException { return connection.nativeSQL(sql); }
    @Override public void setAutoCommit(boolean b) throws SQLException { connection.setAutoCommit(b); }
    @Override public boolean getAutoCommit() throws SQLException { return connection.getAutoCommit(); }
    @Override public void commit() throws SQLException { connection.commit(); }
    @Override public void rollback() throws SQLException { connection.rollback(); }
    @Override public boolean isClosed() throws SQLException { return connection.isClosed(); }
    @Override public DatabaseMetaData getMetaData() throws SQLException { return connection.getMetaData(); }
    @Override public void setReadOnly(boolean b) throws SQLException { connection.setReadOnly(b); }
    @Override public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
    @Override public void setCatalog(String c) throws SQLException { connection.setCatalog(c); }
    @Override public String getCatalog() throws SQLException { return connection.getCatalog(); }
    @Override public void setTransactionIsolation(int l) throws SQLException { connection.setTransactionIsolation(l); }
    @Override public int getTransactionIsolation() throws SQLException { return connection.getTransactionIsolation(); }
    @Override public SQLWarning getWarnings() throws SQLException { return connection.getWarnings(); }
    @Override public void clearWarnings() throws SQLException { connection.clearWarnings(); }
    @Override public Map<String, Class<?>> getTypeMap() throws SQLException { return connection.getTypeMap(); }
    @Override public void setTypeMap(Map<String, Class<?>> m) throws SQLException { connection.setTypeMap(m); }
    @Override public void setHoldability(int h) throws SQLException { connection.setHoldability(h); }
    @Override public int getHoldability() throws SQLException { return connection.getHoldability(); }
    @Override public Savepoint setSavepoint() throws SQLException { return connection.setSavepoint(); }
    @Override public Savepoint setSavepoint(String n) throws SQLException { return connection.setSavepoint(n); }
    @Override public void rollback(Savepoint s) throws SQLException { connection.rollback(s); }
    @Override public void releaseSavepoint(Savepoint s) throws SQLException { connection.releaseSavepoint(s); }
    @Override public Clob createClob() throws SQLException { return connection.createClob(); }
    @Override public Blob createBlob() throws SQLException { return connection.createBlob(); }
    @Override public NClob createNClob() throws SQLException { return connection.createNClob(); }
    @Override public SQLXML createSQLXML() throws SQLException { return connection.createSQLXML(); }
    @Override public boolean isValid(int t) throws SQLException { return connection.isValid(t); }
    @Override public void setClientInfo(String n, String v) throws SQLClientInfoException { connection.setClientInfo(n, v); }
    @Override public void setClientInfo(Properties p) throws SQLClientInfoException { connection.setClientInfo(p); }
    @Override public String getClientInfo(String n) throws SQLException { return connection.getClientInfo(n); }
    @Override public Properties getClientInfo() throws SQLException { return connection.getClientInfo(); }
    @Override public Array createArrayOf(String t, Object[] e) throws SQLException { return connection.createArrayOf(t, e); }
    @Override public Struct createStruct(String t, Object[] a) throws SQLException { return connection.createStruct(t, a); }
    @Override public void setSchema(String s) throws SQLException { connection.setSchema(s); }
    @Override public String getSchema() throws SQLException { return connection.getSchema(); }
    @Override public void abort(Executor e) throws SQLException { connection.abort(e); }
    @Override public void setNetworkTimeout(Executor e, int ms) throws SQLException { connection.setNetworkTimeout(e, ms); }
    @Override public int getNetworkTimeout() throws SQLException { return connection.getNetworkTimeout(); }
    /**
     * Returns this wrapper when it is an instance of c, for example Connection.class or
     * WrappedConnection.class; otherwise the underlying connection's unwrap decides.
     */
    @Override public <T> T unwrap(Class<T> c) throws SQLException { return c.isInstance(this) ? c.cast(this) : connection.unwrap(c); }
    /**
     * Mirrors unwrap: true when this wrapper already is a c, else the underlying connection
     * answers.
     */
    @Override public boolean isWrapperFor(Class<?> c) throws SQLException { return c.isInstance(this) || connection.isWrapperFor(c); }
}
