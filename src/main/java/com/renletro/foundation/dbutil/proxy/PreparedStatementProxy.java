/*
 * Adds the PreparedStatement methods to StatementProxy. Each one casts the wrapped statement held
 * by the superclass to PreparedStatement and forwards the call with the same arguments in the same
 * order. Only executeQuery changes the result, passing the driver's result set through wrap before
 * returning it. Update counts, booleans and metadata come back exactly as the driver returns them.
 * The cast relies on the wrapped statement really being a PreparedStatement, which holds when it
 * arrives through this constructor.
 */
package com.renletro.foundation.dbutil.proxy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;

/**
 * Prepared statement proxy made by ConnectionProxy: forwards to the wrapped statement.
 */
public class PreparedStatementProxy extends StatementProxy implements PreparedStatement {
    /**
     * Matches the three arguments ConnectionProxy passes by reflection: the proxy connection, the
     * driver's prepared statement and the SQL text.
     */
    public PreparedStatementProxy(Connection connection, PreparedStatement wrappedStatement, String sql) {
        super(connection, wrappedStatement);
    }

    /**
     * Unlike every other method here, the result set goes through wrap before it is returned.
     */
    @Override public ResultSet executeQuery() throws SQLException { return wrap(((PreparedStatement) wrappedStatement).executeQuery()); }
    /**
     * The update count is returned as the driver gives it, with no wrapping.
     */
    @Override public int executeUpdate() throws SQLException { return ((PreparedStatement) wrappedStatement).executeUpdate(); }
    /**
     * The setters below only forward; by JDBC the parameter index p0 starts at 1, and the driver,
     * not this class, rejects an index out of range.
     */
    @Override public void setNull(int p0, int p1) throws SQLException { ((PreparedStatement) wrappedStatement).setNull(p0, p1); }
    @Override public void setBoolean(int p0, boolean p1) throws SQLException { ((PreparedStatement) wrappedStatement).setBoolean(p0, p1); }
    @Override public void setByte(int p0, byte p1) throws SQLException { ((PreparedStatement) wrappedStatement).setByte(p0, p1); }
    @Override public void setShort(int p0, short p1) throws SQLException { ((PreparedStatement) wrappedStatement).setShort(p0, p1); }
    @Override public void setInt(int p0, int p1) throws SQLException { ((PreparedStatement) wrappedStatement).setInt(p0, p1); }
    @Override public void setLong(int p0, long p1) throws SQLException { ((PreparedStatement) wrappedStatement).setLong(p0, p1); }
    @Override public void setFloat(int p0, float p1) throws SQLException { ((PreparedStatement) wrappedStatement).setFloat(p0, p1); }
    @Override public void setDouble(int p0, double p1) throws SQLException { ((PreparedStatement) wrappedStatement).setDouble(p0, p1); }
    @Override public void setBigDecimal(int p0, BigDecimal p1) throws SQLException { ((PreparedStatement) wrappedStatement).setBigDecimal(p0, p1); }
    @Override public void setString(int p0, String p1) throws SQLException { ((PreparedStatement) wrappedStatement).setString(p0, p1); }
    @Override public void setBytes(int p0, byte[] p1) throws SQLException { ((PreparedStatement) wrappedStatement).setBytes(p0, p1); }
    /**
     * Date here is java.sql.Date, since java.sql.* is imported and java.util.Date is not.
     */
    @Override public void setDate(int p0, Date p1) throws SQLException { ((PreparedStatement) wrappedStatement).setDate(p0, p1); }
    @Override public void setTime(int p0, Time p1) throws SQLException { ((PreparedStatement) wrappedStatement).setTime(p0, p1); }
    @Override public void setTimestamp(int p0, Timestamp p1) throws SQLException { ((PreparedStatement) wrappedStatement).setTimestamp(p0, p1); }
    @Override public void setAsciiStream(int p0, InputStream p1, int p2) throws SQLException { ((PreparedStatement) wrappedStatement).setAsciiStream(p0, p1, p2); }
    /**
     * setUnicodeStream is deprecated in JDBC but is still forwarded as is.
     */
    @Override public void setUnicodeStream(int p0, InputStream p1, int p2) throws SQLException { ((PreparedStatement) wrappedStatement).setUnicodeStream(p0, p1, p2); }
    @Override public void setBinaryStream(int p0, InputStream p1, int p2) throws SQLException { ((PreparedStatement) wrappedStatement).setBinaryStream(p0, p1, p2); }
    /**
     * Clears parameters on the driver statement only; the proxy keeps no parameter values of its
     * own, so there is nothing else to reset.
     */
    @Override public void clearParameters() throws SQLException { ((PreparedStatement) wrappedStatement).clearParameters(); }
    @Override public void setObject(int p0, Object p1, int p2) throws SQLException { ((PreparedStatement) wrappedStatement).setObject(p0, p1, p2); }
    @Override public void setObject(int p0, Object p1) throws SQLException { ((PreparedStatement) wrappedStatement).setObject(p0, p1); }
    /**
     * The boolean from execute is returned unchanged.
     */
    @Override public boolean execute() throws SQLException { return ((PreparedStatement) wrappedStatement).execute(); }
    /**
     * Adds the current parameter set to the driver's batch; executeBatch is not overridden in this
     * class.
     */
    @Override public void addBatch() throws SQLException { ((PreparedStatement) wrappedStatement).addBatch(); }
    @Override public void setCharacterStream(int p0, Reader p1, int p2) throws SQLException { ((PreparedStatement) wrappedStatement).setCharacterStream(p0, p1, p2); }
    @Override public void setRef(int p0, Ref p1) throws SQLException { ((PreparedStatement) wrappedStatement).setRef(p0, p1); }
    @Override public void setBlob(int p0, Blob p1) throws SQLException { ((PreparedStatement) wrappedStatement).setBlob(p0, p1); }
    @Override public void setClob(int p0, Clob p1) throws SQLException { ((PreparedStatement) wrappedStatement).setClob(p0, p1); }
    @Override public void setArray(int p0, Array p1) throws SQLException { ((PreparedStatement) wrappedStatement).setArray(p0, p1); }
    /**
     * Result set metadata is returned unwrapped, straight from the driver.
     */
    @Override public ResultSetMetaData getMetaData() throws SQLException { return ((PreparedStatement) wrappedStatement).getMetaData(); }
    @Override public void setDate(int p0, Date p1, Calendar p2) throws SQLException { ((PreparedStatement) wrappedStatement).setDate(p0, p1, p2); }
    @Override public void setTime(int p0, Time p1, Calendar p2) throws SQLException { ((PreparedStatement) wrappedStatement).setTime(p0, p1, p2); }
    @Override public void setTimestamp(int p0, Timestamp p1, Calendar p2) throws SQLException { ((PreparedStatement) wrappedStatement).setTimestamp(p0, p1, p2); }
    @Override public void setNull(int p0, int p1, String p2) throws SQLException { ((PreparedStatement) wrappedStatement).setNull(p0, p1, p2); }
    @Override public void setURL(int p0, URL p1) throws SQLException { ((PreparedStatement) wrappedStatement).setURL(p0, p1); }
    /**
     * Parameter metadata is likewise returned as the driver gives it.
     */
    @Override public ParameterMetaData getParameterMetaData() throws SQLException { return ((PreparedStatement) wrappedStatement).getParameterMetaData(); }
    @Override public void setRowId(int p0, RowId p1) throws SQLException { ((PreparedStatement) wrappedStatement).setRowId(p0, p1); }
    @Override public void setNString(int p0, String p1) throws SQLException { ((PreparedStatement) wrappedStatement).setNString(p0, p1); }
    /**
     * The overloads from here on take a long length; each reaches the driver overload with exactly
     * the same signature, never a variant with an int length or no length.
     */
    @Override public void setNCharacterStream(int p0, Reader p1, long p2) throws SQLException { ((PreparedStatement) wrappedStatement).setNCharacterStream(p0, p1, p2); }
    @Override public void setNClob(int p0, NClob p1) throws SQLException { ((PreparedStatement) wrappedStatement).setNClob(p0, p1); }
    @Override public void setClob(int p0, Reader p1, long p2) throws SQLException { ((PreparedStatement) wrappedStatement).setClob(p0, p1, p2); }
    @Override public void setBlob(int p0, InputStream p1, long p2) throws SQLException { ((PreparedStatement) wrappedStatement).setBlob(p0, p1, p2); }
    @Override public void setNClob(int p0, Reader p1, long p2) throws SQLException { ((PreparedStatement) wrappedStatement).setNClob(p0, p1, p2); }
    @Override public void setSQLXML(int p0, SQLXML p1) throws SQLException { ((PreparedStatement) wrappedStatement).setSQLXML(p0, p1); }
    /**
     * In the four-argument setObject, p3 is the scale or length that JDBC defines for the target
     * SQL type p2; it reaches the driver unchanged.
     */
    @Override public void setObject(int p0, Object p1, int p2, int p3) throws SQLException { ((PreparedStatement) wrappedStatement).setObject(p0, p1, p2, p3); }
    @Override public void setAsciiStream(int p0, InputStream p1, long p2) throws SQLException { ((PreparedStatement) wrappedStatement).setAsciiStream(p0, p1, p2); }
    @Override public void setBinaryStream(int p0, InputStream p1, long p2) throws SQLException { ((PreparedStatement) wrappedStatement).setBinaryStream(p0, p1, p2); }
    @Override public void setCharacterStream(int p0, Reader p1, long p2) throws SQLException { ((PreparedStatement) wrappedStatement).setCharacterStream(p0, p1, p2); }
    /**
     * The stream and reader setters without a length follow; by JDBC the driver reads each stream
     * until its end.
     */
    @Override public void setAsciiStream(int p0, InputStream p1) throws SQLException { ((PreparedStatement) wrappedStatement).setAsciiStream(p0, p1); }
    @Override public void setBinaryStream(int p0, InputStream p1) throws SQLException { ((PreparedStatement) wrappedStatement).setBinaryStream(p0, p1); }
    @Override public void setCharacterStream(int p0, Reader p1) throws SQLException { ((PreparedStatement) wrappedStatement).setCharacterStream(p0, p1); }
    @Override public void setNCharacterStream(int p0, Reader p1) throws SQLException { ((PreparedStatement) wrappedStatement).setNCharacterStream(p0, p1); }
    @Override public void setClob(int p0, Reader p1) throws SQLException { ((PreparedStatement) wrappedStatement).setClob(p0, p1); }
    @Override public void setBlob(int p0, InputStream p1) throws SQLException { ((PreparedStatement) wrappedStatement).setBlob(p0, p1); }
    /**
     * Last forwarded setter; the rest of the statement behaviour comes from StatementProxy.
     */
    @Override public void setNClob(int p0, Reader p1) throws SQLException { ((PreparedStatement) wrappedStatement).setNClob(p0, p1); }
}
