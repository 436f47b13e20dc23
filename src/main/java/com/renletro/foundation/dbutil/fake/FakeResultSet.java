/*
 * Stands in for a JDBC ResultSet that holds no rows and no columns, so code written against the
 * ResultSet interface can run without a database. Every method answers with a constant: cursor
 * moves return false, getters return null, zero or false, and update, positioning and close
 * methods ignore their arguments and return. The class has no fields, so calls share no state, no
 * call order is required, and each answer is the same before next(), after close() or at any other
 * time. No method here throws SQLException, but callers holding the ResultSet type must still
 * handle it when compiling.
 */
package com.renletro.foundation.dbutil.fake;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * <p>
 * <strong>假的ResultSet</strong>
 * </p>
 * 
 */
public final class FakeResultSet implements ResultSet
{

    /**
     * With no rows, no position lands on a row, so the answer is false for any idx, whether
     * positive, negative (counted from the end) or 0.
     */
    public final boolean absolute(int idx)
    {
        return false;
    }

    /**
     * No cursor position is stored, so this and beforeFirst change nothing that a later call could
     * observe.
     */
    public final void afterLast()
    {
    }

    public final void beforeFirst()
    {
    }

    /**
     * Update calls record nothing, so there is nothing to cancel.
     */
    public final void cancelRowUpdates()
    {
    }

    public final void clearWarnings()
    {
    }

    /**
     * Nothing is held to release and no closed flag is set, so isClosed still reports false
     * afterwards and repeated calls behave the same.
     */
    public final void close()
    {
    }

    public final void deleteRow()
    {
    }

    /**
     * JDBC column indexes start at 1, so 0 names no column for any label; getters passed this 0
     * return the same defaults as for any other index.
     */
    public final int findColumn(String label)
    {
        return 0;
    }

    /**
     * False because there is no first row, so callers using first() to test for data see an empty
     * result.
     */
    public final boolean first()
    {
        return false;
    }

    public final Array getArray(int idx)
    {
        return null;
    }

    public final Array getArray(String label)
    {
        return null;
    }

    public final InputStream getAsciiStream(int idx)
    {
        return null;
    }

    public final InputStream getAsciiStream(String label)
    {
        return null;
    }

    /**
     * Reference-typed getters like this one return null for every index or label, which JDBC also
     * uses for SQL NULL; no index range is checked, so 0, negative or very large indexes give the
     * same answer.
     */
    public final BigDecimal getBigDecimal(int idx)
    {
        return null;
    }

    /**
     * The scale is ignored, since there is no value to round.
     */
    public final BigDecimal getBigDecimal(int idx, int scale)
    {
        return null;
    }

    public final BigDecimal getBigDecimal(String label)
    {
        return null;
    }

    public final BigDecimal getBigDecimal(String label, int scale)
    {
        return null;
    }

    public final InputStream getBinaryStream(int idx)
    {
        return null;
    }

    public final InputStream getBinaryStream(String label)
    {
        return null;
    }

    public final Blob getBlob(int idx)
    {
        return null;
    }

    public final Blob getBlob(String label)
    {
        return null;
    }

    /**
     * Primitive getters return their type's zero value, which JDBC also returns for SQL NULL;
     * because wasNull reports false, a caller reads these defaults as stored zeros.
     */
    public final boolean getBoolean(int idx)
    {
        return false;
    }

    public final boolean getBoolean(String label)
    {
        return false;
    }

    public final byte getByte(int idx)
    {
        return 0;
    }

    public final byte getByte(String label)
    {
        return 0;
    }

    public final byte[] getBytes(int idx)
    {
        return null;
    }

    public final byte[] getBytes(String label)
    {
        return null;
    }

    public final Reader getCharacterStream(int idx)
    {
        return null;
    }

    public final Reader getCharacterStream(String label)
    {
        return null;
    }

    public final Clob getClob(int idx)
    {
        return null;
    }

    public final Clob getClob(String label)
    {
        return null;
    }

    /**
     * 0 equals neither CONCUR_READ_ONLY nor CONCUR_UPDATABLE, so any comparison against those
     * constants is false.
     */
    public final int getConcurrency()
    {
        return 0;
    }

    /**
     * Null, since no named cursor exists.
     */
    public final String getCursorName()
    {
        return null;
    }

    public final Date getDate(int idx)
    {
        return null;
    }

    public final Date getDate(int idx, Calendar cal)
    {
        return null;
    }

    public final Date getDate(String label)
    {
        return null;
    }

    public final Date getDate(String label, Calendar cal)
    {
        return null;
    }

    public final double getDouble(int idx)
    {
        return 0.0d;
    }

    public final double getDouble(String label)
    {
        return 0.0d;
    }

    /**
     * 0 matches none of FETCH_FORWARD, FETCH_REVERSE or FETCH_UNKNOWN, and setFetchDirection does
     * not change this answer.
     */
    public final int getFetchDirection()
    {
        return 0;
    }

    /**
     * Stays 0 whatever setFetchSize was given, because setFetchSize stores nothing.
     */
    public final int getFetchSize()
    {
        return 0;
    }

    public final float getFloat(int idx)
    {
        return 0.0f;
    }

    public final float getFloat(String label)
    {
        return 0.0f;
    }

    /**
     * 0 matches neither HOLD_CURSORS_OVER_COMMIT nor CLOSE_CURSORS_AT_COMMIT.
     */
    public final int getHoldability()
    {
        return 0;
    }

    public final int getInt(int idx)
    {
        return 0;
    }

    public final int getInt(String label)
    {
        return 0;
    }

    public final long getLong(int idx)
    {
        return 0L;
    }

    public final long getLong(String label)
    {
        return 0L;
    }

    /**
     * Metadata of a result set with no columns.
     */
    public final ResultSetMetaData getMetaData()
    {
        // A new instance is built on each call, so anything a caller sets through the setters of
        // RowSetMetaDataImpl is not seen by the next call; loops from 1 to getColumnCount() run
        // zero times.
        return new javax.sql.rowset.RowSetMetaDataImpl();
    }

    public final Reader getNCharacterStream(int idx)
    {
        return null;
    }

    public final Reader getNCharacterStream(String label)
    {
        return null;
    }

    public final NClob getNClob(int idx)
    {
        return null;
    }

    public final NClob getNClob(String label)
    {
        return null;
    }

    public final String getNString(int idx)
    {
        return null;
    }

    public final String getNString(String label)
    {
        return null;
    }

    public final Object getObject(int idx)
    {
        return null;
    }

    /**
     * The requested type is not consulted; null is assignable to any reference type, so no cast
     * failure arises in the caller.
     */
    public final Object getObject(int idx, Class type)
    {
        return null;
    }

    /**
     * The type map is not read.
     */
    public final Object getObject(int idx, Map map)
    {
        return null;
    }

    public final Object getObject(String label)
    {
        return null;
    }

    public final Object getObject(String label, Class type)
    {
        return null;
    }

    public final Object getObject(String label, Map map)
    {
        return null;
    }

    public final Ref getRef(int idx)
    {
        return null;
    }

    public final Ref getRef(String label)
    {
        return null;
    }

    /**
     * 0 is the JDBC answer for having no current row, matching next() never moving onto one.
     */
    public final int getRow()
    {
        return 0;
    }

    public final RowId getRowId(int idx)
    {
        return null;
    }

    public final RowId getRowId(String label)
    {
        return null;
    }

    public final SQLXML getSQLXML(int idx)
    {
        return null;
    }

    public final SQLXML getSQLXML(String label)
    {
        return null;
    }

    public final short getShort(int idx)
    {
        return 0;
    }

    public final short getShort(String label)
    {
        return 0;
    }

    /**
     * Null, so callers that chain from the statement, for example to reach its connection, need a
     * null check first.
     */
    public final Statement getStatement()
    {
        return null;
    }

    /**
     * Null for every column, so string handling must accept null.
     */
    public final String getString(int idx)
    {
        return null;
    }

    public final String getString(String label)
    {
        return null;
    }

    public final Time getTime(int idx)
    {
        return null;
    }

    public final Time getTime(int idx, Calendar cal)
    {
        return null;
    }

    public final Time getTime(String label)
    {
        return null;
    }

    public final Time getTime(String label, Calendar cal)
    {
        return null;
    }

    public final Timestamp getTimestamp(int idx)
    {
        return null;
    }

    public final Timestamp getTimestamp(int idx, Calendar cal)
    {
        return null;
    }

    public final Timestamp getTimestamp(String label)
    {
        return null;
    }

    public final Timestamp getTimestamp(String label, Calendar cal)
    {
        return null;
    }

    /**
     * 0 matches none of TYPE_FORWARD_ONLY, TYPE_SCROLL_INSENSITIVE or TYPE_SCROLL_SENSITIVE, so
     * code choosing a scrolling strategy by type falls through every such test.
     */
    public final int getType()
    {
        return 0;
    }

    public final URL getURL(int idx)
    {
        return null;
    }

    public final URL getURL(String label)
    {
        return null;
    }

    public final InputStream getUnicodeStream(int idx)
    {
        return null;
    }

    public final InputStream getUnicodeStream(String label)
    {
        return null;
    }

    /**
     * Null means an empty warning chain, which is also why clearWarnings has nothing to clear.
     */
    public final SQLWarning getWarnings()
    {
        return null;
    }

    /**
     * No row is added, so next() still returns false after moveToInsertRow and insertRow.
     */
    public final void insertRow()
    {
    }

    /**
     * JDBC reports false for isAfterLast and isBeforeFirst when there are no rows, which these
     * constants match even after afterLast() or beforeFirst().
     */
    public final boolean isAfterLast()
    {
        return false;
    }

    public final boolean isBeforeFirst()
    {
        return false;
    }

    /**
     * False whether or not close() was called, since no closed flag is kept.
     */
    public final boolean isClosed()
    {
        return false;
    }

    public final boolean isFirst()
    {
        return false;
    }

    public final boolean isLast()
    {
        return false;
    }

    /**
     * False for every interface passed, including ResultSet itself.
     */
    public final boolean isWrapperFor(Class iface)
    {
        return false;
    }

    public final boolean last()
    {
        return false;
    }

    public final void moveToCurrentRow()
    {
    }

    public final void moveToInsertRow()
    {
    }

    /**
     * False on the first and every later call, so a while (rs.next()) loop body never runs and any
     * row-mapping code inside it is skipped.
     */
    public final boolean next()
    {
        return false;
    }

    /**
     * False, since there is no earlier row to move back to.
     */
    public final boolean previous()
    {
        return false;
    }

    public final void refreshRow()
    {
    }

    /**
     * False for any offset, including 0, since the cursor is never on a row.
     */
    public final boolean relative(int rows)
    {
        return false;
    }

    /**
     * No row can be deleted, inserted or updated here, so this and the two checks below all return
     * false.
     */
    public final boolean rowDeleted()
    {
        return false;
    }

    public final boolean rowInserted()
    {
        return false;
    }

    public final boolean rowUpdated()
    {
        return false;
    }

    /**
     * The direction is discarded without validation, so any int is accepted.
     */
    public final void setFetchDirection(int direction)
    {
    }

    public final void setFetchSize(int rows)
    {
    }

    /**
     * Null rather than an exception for any interface, so callers must check the result before
     * using it.
     */
    public final Object unwrap(Class iface)
    {
        return null;
    }

    /**
     * Update methods accept any value, including null, and discard it without checking the index
     * or label; a getter for the same column afterwards still returns its default.
     */
    public final void updateArray(int idx, Array value)
    {
    }

    public final void updateArray(String label, Array value)
    {
    }

    public final void updateAsciiStream(int idx, InputStream stream)
    {
    }

    /**
     * The length is ignored and the stream is neither read nor closed, so the caller keeps
     * ownership of it.
     */
    public final void updateAsciiStream(int idx, InputStream stream, int length)
    {
    }

    public final void updateAsciiStream(int idx, InputStream stream, long length)
    {
    }

    public final void updateAsciiStream(String label, InputStream stream)
    {
    }

    public final void updateAsciiStream(String label, InputStream stream, int length)
    {
    }

    public final void updateAsciiStream(String label, InputStream stream, long length)
    {
    }

    public final void updateBigDecimal(int idx, BigDecimal value)
    {
    }

    public final void updateBigDecimal(String label, BigDecimal value)
    {
    }

    public final void updateBinaryStream(int idx, InputStream stream)
    {
    }

    public final void updateBinaryStream(int idx, InputStream stream, int length)
    {
    }

    public final void updateBinaryStream(int idx, InputStream stream, long length)
    {
    }

    public final void updateBinaryStream(String label, InputStream stream)
    {
    }

    public final void updateBinaryStream(String label, InputStream stream, int length)
    {
    }

    public final void updateBinaryStream(String label, InputStream stream, long length)
    {
    }

    /**
     * As with the other stream updates, the input stream is left untouched for the caller to
     * close.
     */
    public final void updateBlob(int idx, InputStream stream)
    {
    }

    public final void updateBlob(int idx, InputStream stream, long length)
    {
    }

    public final void updateBlob(int idx, Blob value)
    {
    }

    public final void updateBlob(String label, InputStream stream)
    {
    }

    public final void updateBlob(String label, InputStream stream, long length)
    {
    }

    public final void updateBlob(String label, Blob value)
    {
    }

    public final void updateBoolean(int idx, boolean value)
    {
    }

    public final void updateBoolean(String label, boolean value)
    {
    }

    public final void updateByte(int idx, byte value)
    {
    }

    public final void updateByte(String label, byte value)
    {
    }

    public final void updateBytes(int idx, byte[] value)
    {
    }

    public final void updateBytes(String label, byte[] value)
    {
    }

    public final void updateCharacterStream(int idx, Reader reader)
    {
    }

    public final void updateCharacterStream(int idx, Reader reader, int length)
    {
    }

    public final void updateCharacterStream(int idx, Reader reader, long length)
    {
    }

    public final void updateCharacterStream(String label, Reader reader)
    {
    }

    public final void updateCharacterStream(String label, Reader reader, int length)
    {
    }

    public final void updateCharacterStream(String label, Reader reader, long length)
    {
    }

    public final void updateClob(int idx, Reader reader)
    {
    }

    public final void updateClob(int idx, Reader reader, long length)
    {
    }

    public final void updateClob(int idx, Clob value)
    {
    }

    public final void updateClob(String label, Reader reader)
    {
    }

    public final void updateClob(String label, Reader reader, long length)
    {
    }

    public final void updateClob(String label, Clob value)
    {
    }

    public final void updateDate(int idx, Date value)
    {
    }

    public final void updateDate(String label, Date value)
    {
    }

    public final void updateDouble(int idx, double value)
    {
    }

    public final void updateDouble(String label, double value)
    {
    }

    public final void updateFloat(int idx, float value)
    {
    }

    public final void updateFloat(String label, float value)
    {
    }

    public final void updateInt(int idx, int value)
    {
    }

    public final void updateInt(String label, int value)
    {
    }

    public final void updateLong(int idx, long value)
    {
    }

    public final void updateLong(String label, long value)
    {
    }

    public final void updateNCharacterStream(int idx, Reader reader)
    {
    }

    public final void updateNCharacterStream(int idx, Reader reader, long length)
    {
    }

    public final void updateNCharacterStream(String label, Reader reader)
    {
    }

    public final void updateNCharacterStream(String label, Reader reader, long length)
    {
    }

    public final void updateNClob(int idx, Reader reader)
    {
    }

    public final void updateNClob(int idx, Reader reader, long length)
    {
    }

    public final void updateNClob(int idx, NClob value)
    {
    }

    public final void updateNClob(String label, Reader reader)
    {
    }

    public final void updateNClob(String label, Reader reader, long length)
    {
    }

    public final void updateNClob(String label, NClob value)
    {
    }

    public final void updateNString(int idx, String value)
    {
    }

    public final void updateNString(String label, String value)
    {
    }

    /**
     * Nothing is marked null; the column's getter already returns null or zero.
     */
    public final void updateNull(int idx)
    {
    }

    public final void updateNull(String label)
    {
    }

    /**
     * The object and its type are not inspected, so values of any class are accepted.
     */
    public final void updateObject(int idx, Object value)
    {
    }

    /**
     * scaleOrLength is ignored along with the value.
     */
    public final void updateObject(int idx, Object value, int scaleOrLength)
    {
    }

    public final void updateObject(String label, Object value)
    {
    }

    public final void updateObject(String label, Object value, int scaleOrLength)
    {
    }

    public final void updateRef(int idx, Ref value)
    {
    }

    public final void updateRef(String label, Ref value)
    {
    }

    /**
     * Since no update call stored anything, this writes nothing and every getter keeps returning
     * its default.
     */
    public final void updateRow()
    {
    }

    public final void updateRowId(int idx, RowId value)
    {
    }

    public final void updateRowId(String label, RowId value)
    {
    }

    public final void updateSQLXML(int idx, SQLXML value)
    {
    }

    public final void updateSQLXML(String label, SQLXML value)
    {
    }

    public final void updateShort(int idx, short value)
    {
    }

    public final void updateShort(String label, short value)
    {
    }

    public final void updateString(int idx, String value)
    {
    }

    public final void updateString(String label, String value)
    {
    }

    public final void updateTime(int idx, Time value)
    {
    }

    public final void updateTime(String label, Time value)
    {
    }

    public final void updateTimestamp(int idx, Timestamp value)
    {
    }

    public final void updateTimestamp(String label, Timestamp value)
    {
    }

    /**
     * False after any getter, including those that returned null.
     */
    public final boolean wasNull()
    {
        return false;
    }

}
