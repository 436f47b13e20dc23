/*
 * Wraps a driver's PreparedStatement so that each run of its prepared SQL is reported to a
 * monitor, while all other calls pass straight through. The constructor hands the connection and
 * raw statement to TracedStatement and keeps the SQL text, because the PreparedStatement interface
 * has no getter for it. The three no-argument execute methods call the raw statement first. Then,
 * in a finally block, they fire a "statementExecute" event carrying the thread, the connection,
 * this wrapper, the SQL and the current stack trace. Parameter setters, addBatch, clearParameters
 * and the metadata calls forward unchanged and fire nothing.
 */
package app.pool;

import com.renletro.foundation.dbutil.DBManager;
import event.EventBus;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * {@link PreparedStatement}的包装实现，执行时发出监控事件
 */
public final class TracedPreparedStatement extends TracedStatement implements PreparedStatement {

    /**
     * The raw statement, typed as PreparedStatement so the parameter setters and no-argument
     * execute methods reach it without a cast; every method in this class forwards to it.
     */
    private PreparedStatement statement = null;
    /**
     * Read only when building execute events and never checked, so whatever the caller passed,
     * null included, is what goes into the event's sql attribute.
     */
    private String sql = null;

    /**
     * Expects statement to be the one prepared from sql; nothing here checks that they match, so a
     * mismatched pair would report one SQL text while running another.
     */
    public TracedPreparedStatement(WrappedConnection connection, PreparedStatement statement, String sql) {
        // The superclass gets the same raw statement, so inherited calls and the calls made here
        // act on one underlying object.
        super(connection, statement);
        this.statement = statement;
        this.sql = sql;
    }

    /**{@inheritDoc}*/
    @Override
    public final void addBatch() throws SQLException {
        // Queues the current parameter set on the driver statement; no event fires, since in this
        // class only the three execute methods report.
        this.statement.addBatch();
    }

    /**{@inheritDoc}*/
    @Override
    public final void clearParameters() throws SQLException {
        // Forwarded directly; the wrapper keeps no copy of bound values, so events never include
        // them.
        this.statement.clearParameters();
    }

    /**{@inheritDoc}*/
    @Override
    public final boolean execute() throws SQLException {
        // The try/finally makes the event fire after the driver call either returns or throws, so
        // failed executions are reported too, and the caller still gets the driver's own result or
        // exception.
        try {
            return this.statement.execute();
        } finally {
            // "statement" is this wrapper rather than the raw statement, so listeners can match it
            // against the object the application holds. The stack trace is taken after execution,
            // from inside this method, on the calling thread.
            EventBus.create(DBManager.monitor, "statementExecute").setAttribute("thread", Thread.currentThread()).setAttribute("connection", this.connection).setAttribute("statement", this).setAttribute("sql", this.sql).setAttribute("stackTrace", Thread.currentThread().getStackTrace()).fire();
        }
    }

    /**{@inheritDoc}*/
    @Override
    public final ResultSet executeQuery() throws SQLException {
        // Same pattern as execute(); the ResultSet returned is the driver's own object, so reading
        // its rows fires no events.
        try {
            return this.statement.executeQuery();
        } finally {
            // The event has the same name and attributes as in execute(), so listeners cannot tell
            // which of the three execute methods ran.
            EventBus.create(DBManager.monitor, "statementExecute").setAttribute("thread", Thread.currentThread()).setAttribute("connection", this.connection).setAttribute("statement", this).setAttribute("sql", this.sql).setAttribute("stackTrace", Thread.currentThread().getStackTrace()).fire();
        }
    }

    /**{@inheritDoc}*/
    @Override
    public final int executeUpdate() throws SQLException {
        // The update count is returned as the driver reports it; an UPDATE touching 3 rows returns
        // 3 and fires exactly one event, just as a query does.
        try {
            return this.statement.executeUpdate();
        } finally {
            // Built after the count is known, but the count itself is not attached to the event.
            EventBus.create(DBManager.monitor, "statementExecute").setAttribute("thread", Thread.currentThread()).setAttribute("connection", this.connection).setAttribute("statement", this).setAttribute("sql", this.sql).setAttribute("stackTrace", Thread.currentThread().getStackTrace()).fire();
        }
    }

    /**{@inheritDoc}*/
    @Override
    public final ResultSetMetaData getMetaData() throws SQLException {
        // Metadata lookups run no SQL through this wrapper, so they are forwarded without an
        // event.
        return this.statement.getMetaData();
    }

    /**{@inheritDoc}*/
    @Override
    public final ParameterMetaData getParameterMetaData() throws SQLException {
        return this.statement.getParameterMetaData();
    }

    /**{@inheritDoc}*/
    @Override
    public final void setArray(int parameterIndex, Array x) throws SQLException {
        // Parameter indexes follow JDBC numbering from 1 and pass through unchecked, so a call
        // such as setArray(0, a) is rejected by the driver, not here.
        this.statement.setArray(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        this.statement.setAsciiStream(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // Each length overload forwards to the driver overload with the same parameter types
        // instead of converting, so int and long lengths reach the driver exactly as called.
        this.statement.setAsciiStream(parameterIndex, x, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        this.statement.setAsciiStream(parameterIndex, x, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        this.statement.setBigDecimal(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        // Stream setters hand the stream object itself to the driver; the wrapper neither reads
        // nor closes it.
        this.statement.setBinaryStream(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        this.statement.setBinaryStream(parameterIndex, x, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        this.statement.setBinaryStream(parameterIndex, x, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        // Forwarded to the driver overload with the same parameter types, so the choice between
        // Blob and InputStream handling stays with the driver.
        this.statement.setBlob(parameterIndex, inputStream);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        this.statement.setBlob(parameterIndex, inputStream, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setBlob(int parameterIndex, Blob x) throws SQLException {
        this.statement.setBlob(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setBoolean(int parameterIndex, boolean x) throws SQLException {
        // Primitive setters pass values unchanged; setBoolean(2, true) binds true to the second
        // placeholder.
        this.statement.setBoolean(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setByte(int parameterIndex, byte x) throws SQLException {
        this.statement.setByte(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setBytes(int parameterIndex, byte[] x) throws SQLException {
        this.statement.setBytes(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        // The reader is passed through, not read here, so the driver decides when it is consumed.
        this.statement.setCharacterStream(parameterIndex, reader);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        this.statement.setCharacterStream(parameterIndex, reader, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        this.statement.setCharacterStream(parameterIndex, reader, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setClob(int parameterIndex, Reader reader) throws SQLException {
        // Each setClob overload maps to the driver overload with the same parameter types.
        this.statement.setClob(parameterIndex, reader);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        this.statement.setClob(parameterIndex, reader, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setClob(int parameterIndex, Clob x) throws SQLException {
        this.statement.setClob(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setDate(int parameterIndex, Date x) throws SQLException {
        // Without a Calendar the driver applies its own default time zone; the overload below
        // forwards the caller's Calendar instead.
        this.statement.setDate(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        // The Calendar is handed over as is; the wrapper does not apply it.
        this.statement.setDate(parameterIndex, x, cal);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setDouble(int parameterIndex, double x) throws SQLException {
        this.statement.setDouble(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setFloat(int parameterIndex, float x) throws SQLException {
        this.statement.setFloat(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setInt(int parameterIndex, int x) throws SQLException {
        // setInt(1, 42) binds 42 to the first placeholder of the SQL kept in the sql field.
        this.statement.setInt(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setLong(int parameterIndex, long x) throws SQLException {
        this.statement.setLong(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        this.statement.setNCharacterStream(parameterIndex, value);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        this.statement.setNCharacterStream(parameterIndex, value, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setNClob(int parameterIndex, Reader reader) throws SQLException {
        this.statement.setNClob(parameterIndex, reader);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        this.statement.setNClob(parameterIndex, reader, length);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setNClob(int parameterIndex, NClob value) throws SQLException {
        this.statement.setNClob(parameterIndex, value);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setNString(int parameterIndex, String value) throws SQLException {
        // N-prefixed setters forward like their plain counterparts, so the national character
        // handling is left to the driver.
        this.statement.setNString(parameterIndex, value);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setNull(int parameterIndex, int sqlType) throws SQLException {
        // The SQL type code is passed through as given, so an unsupported code fails in the
        // driver.
        this.statement.setNull(parameterIndex, sqlType);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        this.statement.setNull(parameterIndex, sqlType, typeName);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setObject(int parameterIndex, Object x) throws SQLException {
        // Without a target type the driver infers the SQL type from the Java object's class.
        this.statement.setObject(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        this.statement.setObject(parameterIndex, x, targetSqlType);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        // scaleOrLength is forwarded untouched; whether it is read as a scale or a length depends
        // on targetSqlType, and the driver decides that.
        this.statement.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setRef(int parameterIndex, Ref x) throws SQLException {
        this.statement.setRef(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setRowId(int parameterIndex, RowId x) throws SQLException {
        this.statement.setRowId(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        this.statement.setSQLXML(parameterIndex, xmlObject);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setShort(int parameterIndex, short x) throws SQLException {
        this.statement.setShort(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setString(int parameterIndex, String x) throws SQLException {
        // The string is bound as a parameter value, so it never alters the SQL text that execute
        // events report.
        this.statement.setString(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setTime(int parameterIndex, Time x) throws SQLException {
        this.statement.setTime(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        this.statement.setTime(parameterIndex, x, cal);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        this.statement.setTimestamp(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        // Same forwarding as the two-argument setTimestamp, with the caller's Calendar handed
        // over.
        this.statement.setTimestamp(parameterIndex, x, cal);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setURL(int parameterIndex, URL x) throws SQLException {
        this.statement.setURL(parameterIndex, x);
    }

    /**{@inheritDoc}*/
    @Override
    public final void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // Forwarded like the other stream setters; the length goes to the driver exactly as given.
        this.statement.setUnicodeStream(parameterIndex, x, length);
    }
}
