/*
 * Provides a PreparedStatement that remembers only its SQL text. Every index-based parameter
 * setter discards its argument. The three parameterless execute methods forward the stored text to
 * the matching String-taking methods inherited from FakeStatement, so execution sees the SQL
 * exactly as it was given to the constructor. The class is left open so that FakeCallableStatement
 * can extend it and reuse the stored SQL and these setters. FakeConnection creates instances
 * through the package-private constructor.
 */
package com.renletro.foundation.dbutil.fake;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * 可以执行无数据库 SQL 的、参数化的 PreparedStatement 接口的假实现。<br>
 * <b>注意:</b> 程序任何时候都不应该直接使用本类。
 */
public class FakePreparedStatement extends FakeStatement implements
        PreparedStatement {

    /**
     * Set once by the constructor and read by the three execute methods; it holds null if the
     * connection passed null.
     */
    private String sql = null;

    /**
     * connection goes to FakeStatement first; only then is sql stored here.
     */
    FakePreparedStatement(Connection connection, String sql) {
        super(connection);
        this.sql = sql;
    }

    /**
     * addBatch and clearParameters have no state to change, so they can be called in any order and
     * any number of times.
     */
    @Override
    public void addBatch() {
    }

    @Override
    public void clearParameters() {
    }

    /**
     * The super prefix binds to FakeStatement's execute(String), even if a subclass overrides that
     * method, and passes it the stored sql.
     */
    @Override
    public boolean execute() {
        return super.execute(sql);
    }

    /**
     * The ResultSet returned is whatever FakeStatement.executeQuery gives for the stored sql; no
     * parameters take part.
     */
    @Override
    public ResultSet executeQuery() {
        return super.executeQuery(sql);
    }

    /**
     * Forwards the stored sql, so the update count comes from FakeStatement alone.
     */
    @Override
    public int executeUpdate() {
        return super.executeUpdate(sql);
    }

    /**
     * Metadata is not available: both methods return null, so callers must check before reading
     * columns or parameter counts.
     */
    @Override
    public ResultSetMetaData getMetaData() {
        return null;
    }

    @Override
    public ParameterMetaData getParameterMetaData() {
        return null;
    }

    /**
     * This setter and all those below ignore both index and value. There is no range check, so
     * index 0, or one beyond the placeholder count, is accepted.
     */
    @Override
    public void setArray(int i, Array array) {
    }

    /**
     * Streams are not read or closed, so the caller keeps them open and must close them.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) {
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) {
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) {
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) {
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) {
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) {
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) {
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) {
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) {
    }

    @Override
    public void setBlob(int i, Blob x) {
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) {
    }

    @Override
    public void setByte(int parameterIndex, byte x) {
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) {
    }

    /**
     * The reader is not consumed, so the caller can still use it.
     */
    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) {

    }

    @Override
    public void setCharacterStream(int parameterIndex,
            Reader reader, int length) {
    }

    @Override
    public void setCharacterStream(int parameterIndex,
            Reader x, long length) {
    }

    @Override
    public void setClob(int parameterIndex, Reader x) {
    }

    @Override
    public void setClob(int parameterIndex, Reader x, long length) {
    }

    @Override
    public void setClob(int i, Clob x) {
    }

    /**
     * The Calendar argument is dropped with the value, so no time-zone conversion happens.
     */
    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) {
    }

    @Override
    public void setDate(int parameterIndex, Date x) {
    }

    @Override
    public void setDouble(int parameterIndex, double x) {
    }

    @Override
    public void setFloat(int parameterIndex, float x) {
    }

    @Override
    public void setInt(int parameterIndex, int x) {
    }

    @Override
    public void setLong(int parameterIndex, long x) {
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) {
    }

    @Override
    public void setNCharacterStream(int parameterIndex,
            Reader value, long length) {
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) {
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) {
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) {
    }

    @Override
    public void setNString(int parameterIndex, String value) {
    }

    /**
     * Null is discarded just like any value, so a statement with null parameters executes the same
     * way as one with values.
     */
    @Override
    public void setNull(int parameterIndex, int sqlType) {
    }

    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) {
    }

    /**
     * targetSqlType is not compared with the object's type, so any mismatch passes silently.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) {
    }

    @Override
    public void setObject(int parameterIndex, Object x) {
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType,
            int scale) {
    }

    @Override
    public void setRef(int i, Ref x) {
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) {
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) {
    }

    @Override
    public void setShort(int parameterIndex, short x) {
    }

    /**
     * Because setString does nothing, the stored sql is never changed by parameters.
     */
    @Override
    public void setString(int parameterIndex, String x) {
    }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) {
    }

    @Override
    public void setTime(int parameterIndex, Time x) {
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) {
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) {
    }

    /**
     * The URL argument is neither opened nor checked.
     */
    @Override
    public void setURL(int parameterIndex, URL x) {
    }

    /**
     * The deprecated overload is a no-op like the others; length is not checked against the
     * stream.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) {
    }
}
