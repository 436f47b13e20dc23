package com.renletro.foundation.dbutil.proxy;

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
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Placeholder result set: almost every call is forwarded to a null ResultSet and
 * therefore fails with a NullPointerException; getStatement and the typed getObject
 * variants return null.
 */
public class NullResultSet implements ResultSet{

    @Override
    public boolean absolute(int rows) throws SQLException {
        // The cast only gives the null literal a static type so that the interface method can be
        // named. The invocation then throws NullPointerException whatever the argument, so rows is
        // never range-checked. Every forwarding method below behaves the same way.
        return ((ResultSet) null).absolute(rows);
    }

    @Override
    public void afterLast() throws SQLException {
        ((ResultSet) null).afterLast();
    }

    @Override
    public void beforeFirst() throws SQLException {
        ((ResultSet) null).beforeFirst();
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        ((ResultSet) null).cancelRowUpdates();
    }

    /**
     * The exception thrown here is unchecked and is not a SQLException. Handlers written as catch
     * (SQLException e) around calls on this object never see it, and it propagates past them.
     */
    @Override
    public void clearWarnings() throws SQLException {
        ((ResultSet) null).clearWarnings();
    }

    /**
     * close() throws as well. A try-with-resources block over this object raises
     * NullPointerException on exit. If the body had already thrown, this one is attached to that
     * exception as a suppressed exception instead.
     */
    @Override
    public void close() throws SQLException {
        ((ResultSet) null).close();
    }

    @Override
    public void deleteRow() throws SQLException {
        ((ResultSet) null).deleteRow();
    }

    /**
     * Label lookup fails immediately for any label, including null or empty, so no column
     * resolution ever happens here.
     */
    @Override
    public int findColumn(String columnLabel) throws SQLException {
        return ((ResultSet) null).findColumn(columnLabel);
    }

    @Override
    public boolean first() throws SQLException {
        return ((ResultSet) null).first();
    }

    @Override
    public Array getArray(int i) throws SQLException {
        return ((ResultSet) null).getArray(i);
    }

    @Override
    public Array getArray(String colName) throws SQLException {
        return ((ResultSet) null).getArray(colName);
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return ((ResultSet) null).getAsciiStream(columnIndex);
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return ((ResultSet) null).getAsciiStream(columnLabel);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return ((ResultSet) null).getBigDecimal(columnIndex);
    }

    /**
     * This overload and getUnicodeStream are deprecated members of ResultSet. A class implementing
     * the interface must still declare them.
     */
    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return ((ResultSet) null).getBigDecimal(columnIndex, scale);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return ((ResultSet) null).getBigDecimal(columnLabel);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return ((ResultSet) null).getBigDecimal(columnLabel, scale);
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return ((ResultSet) null).getBinaryStream(columnIndex);
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return ((ResultSet) null).getBinaryStream(columnLabel);
    }

    @Override
    public Blob getBlob(int i) throws SQLException {
        return ((ResultSet) null).getBlob(i);
    }

    @Override
    public Blob getBlob(String colName) throws SQLException {
        return ((ResultSet) null).getBlob(colName);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        return ((ResultSet) null).getBoolean(columnIndex);
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return ((ResultSet) null).getBoolean(columnLabel);
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        return ((ResultSet) null).getByte(columnIndex);
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return ((ResultSet) null).getByte(columnLabel);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        return ((ResultSet) null).getBytes(columnIndex);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        return ((ResultSet) null).getBytes(columnLabel);
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return ((ResultSet) null).getCharacterStream(columnIndex);
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return ((ResultSet) null).getCharacterStream(columnLabel);
    }

    @Override
    public Clob getClob(int i) throws SQLException {
        return ((ResultSet) null).getClob(i);
    }

    @Override
    public Clob getClob(String colName) throws SQLException {
        return ((ResultSet) null).getClob(colName);
    }

    /**
     * getConcurrency and getType throw rather than reporting a mode. Code that checks updatability
     * or scrollability before choosing a path fails at the check itself.
     */
    @Override
    public int getConcurrency() throws SQLException {
        return ((ResultSet) null).getConcurrency();
    }

    @Override
    public String getCursorName() throws SQLException {
        return ((ResultSet) null).getCursorName();
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        return ((ResultSet) null).getDate(columnIndex);
    }

    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return ((ResultSet) null).getDate(columnIndex, cal);
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return ((ResultSet) null).getDate(columnLabel);
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return ((ResultSet) null).getDate(columnLabel, cal);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        return ((ResultSet) null).getDouble(columnIndex);
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return ((ResultSet) null).getDouble(columnLabel);
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return ((ResultSet) null).getFetchDirection();
    }

    @Override
    public int getFetchSize() throws SQLException {
        return ((ResultSet) null).getFetchSize();
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return ((ResultSet) null).getFloat(columnIndex);
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return ((ResultSet) null).getFloat(columnLabel);
    }

    @Override
    public int getHoldability() throws SQLException {
        return ((ResultSet) null).getHoldability();
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        return ((ResultSet) null).getInt(columnIndex);
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return ((ResultSet) null).getInt(columnLabel);
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        return ((ResultSet) null).getLong(columnIndex);
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return ((ResultSet) null).getLong(columnLabel);
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return ((ResultSet) null).getMetaData();
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return ((ResultSet) null).getNCharacterStream(columnIndex);
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return ((ResultSet) null).getNCharacterStream(columnLabel);
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        return ((ResultSet) null).getNClob(columnIndex);
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        return ((ResultSet) null).getNClob(columnLabel);
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        return ((ResultSet) null).getNString(columnIndex);
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return ((ResultSet) null).getNString(columnLabel);
    }

    @Override
    public Object getObject(int i) throws SQLException {
        return ((ResultSet) null).getObject(i);
    }

    /**
     * Unlike its neighbours, this overload returns null for every index and type without throwing.
     * Its signature drops throws SQLException, which an override is allowed to do. Callers get the
     * same result as for a SQL NULL column value.
     */
    @Override
    public <T> T getObject(int columnIndex, Class<T> type) {
        return null;
    }

    @Override
    public Object getObject(int i, Map<String, Class<?>> map) throws SQLException {
        return ((ResultSet) null).getObject(i, map);
    }

    @Override
    public Object getObject(String colName) throws SQLException {
        return ((ResultSet) null).getObject(colName);
    }

    /**
     * This is the label form of the typed getObject above, with the same behaviour. It returns
     * null for any label and type and never throws.
     */
    @Override
    public <T> T getObject(String columnLabel, Class<T> type) {
        return null;
    }

    @Override
    public Object getObject(String colName, Map<String, Class<?>> map) throws SQLException {
        return ((ResultSet) null).getObject(colName, map);
    }

    @Override
    public Ref getRef(int i) throws SQLException {
        return ((ResultSet) null).getRef(i);
    }

    @Override
    public Ref getRef(String colName) throws SQLException {
        return ((ResultSet) null).getRef(colName);
    }

    @Override
    public int getRow() throws SQLException {
        return ((ResultSet) null).getRow();
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        return ((ResultSet) null).getRowId(columnIndex);
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        return ((ResultSet) null).getRowId(columnLabel);
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return ((ResultSet) null).getSQLXML(columnIndex);
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return ((ResultSet) null).getSQLXML(columnLabel);
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return ((ResultSet) null).getShort(columnIndex);
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return ((ResultSet) null).getShort(columnLabel);
    }

    /**
     * getStatement returns null instead of throwing. Code that walks from a result set to its
     * statement or connection gets null here and fails at its own next dereference.
     */
    @Override
    public Statement getStatement() {
        return null;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        return ((ResultSet) null).getString(columnIndex);
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        return ((ResultSet) null).getString(columnLabel);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return ((ResultSet) null).getTime(columnIndex);
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return ((ResultSet) null).getTime(columnIndex, cal);
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return ((ResultSet) null).getTime(columnLabel);
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return ((ResultSet) null).getTime(columnLabel, cal);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return ((ResultSet) null).getTimestamp(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return ((ResultSet) null).getTimestamp(columnIndex, cal);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return ((ResultSet) null).getTimestamp(columnLabel);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return ((ResultSet) null).getTimestamp(columnLabel, cal);
    }

    @Override
    public int getType() throws SQLException {
        return ((ResultSet) null).getType();
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        return ((ResultSet) null).getURL(columnIndex);
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        return ((ResultSet) null).getURL(columnLabel);
    }

    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return ((ResultSet) null).getUnicodeStream(columnIndex);
    }

    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return ((ResultSet) null).getUnicodeStream(columnLabel);
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return ((ResultSet) null).getWarnings();
    }

    /**
     * insertRow, updateRow and the row-movement calls throw before any state is touched. No
     * pending column updates can exist, because every update method below also throws.
     */
    @Override
    public void insertRow() throws SQLException {
        ((ResultSet) null).insertRow();
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        return ((ResultSet) null).isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        return ((ResultSet) null).isBeforeFirst();
    }

    /**
     * isClosed throws rather than answering. It cannot serve as a guard before close() or before
     * reading.
     */
    @Override
    public boolean isClosed() throws SQLException {
        return ((ResultSet) null).isClosed();
    }

    @Override
    public boolean isFirst() throws SQLException {
        return ((ResultSet) null).isFirst();
    }

    @Override
    public boolean isLast() throws SQLException {
        return ((ResultSet) null).isLast();
    }

    /**
     * isWrapperFor throws instead of returning false, so probing this object for a wrapped
     * implementation fails rather than yielding a negative answer.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return ((ResultSet) null).isWrapperFor(iface);
    }

    @Override
    public boolean last() throws SQLException {
        return ((ResultSet) null).last();
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        ((ResultSet) null).moveToCurrentRow();
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        ((ResultSet) null).moveToInsertRow();
    }

    /**
     * next() throws rather than returning false. A standard while (rs.next()) loop ends with
     * NullPointerException on its first test instead of reading zero rows.
     */
    @Override
    public boolean next() throws SQLException {
        return ((ResultSet) null).next();
    }

    @Override
    public boolean previous() throws SQLException {
        return ((ResultSet) null).previous();
    }

    @Override
    public void refreshRow() throws SQLException {
        ((ResultSet) null).refreshRow();
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        return ((ResultSet) null).relative(rows);
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        return ((ResultSet) null).rowDeleted();
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return ((ResultSet) null).rowInserted();
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        return ((ResultSet) null).rowUpdated();
    }

    /**
     * The fetch direction and fetch size setters throw too, even though a driver may treat them
     * only as hints. Any value, valid or not, ends the same way.
     */
    @Override
    public void setFetchDirection(int direction) throws SQLException {
        ((ResultSet) null).setFetchDirection(direction);
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        ((ResultSet) null).setFetchSize(rows);
    }

    /**
     * unwrap throws NullPointerException rather than the SQLException the interface uses when no
     * wrapped object matches.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return ((ResultSet) null).unwrap(iface);
    }

    /**
     * Every update method throws before its value or stream is used. Streams and readers passed in
     * are neither read nor closed here, so closing them stays with the caller.
     */
    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        ((ResultSet) null).updateArray(columnIndex, x);
    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException {
        ((ResultSet) null).updateArray(columnLabel, x);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        ((ResultSet) null).updateAsciiStream(columnIndex, x);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        ((ResultSet) null).updateAsciiStream(columnIndex, x, length);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        ((ResultSet) null).updateAsciiStream(columnIndex, x, length);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        ((ResultSet) null).updateAsciiStream(columnLabel, x);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        ((ResultSet) null).updateAsciiStream(columnLabel, x, length);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        ((ResultSet) null).updateAsciiStream(columnLabel, x, length);
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        ((ResultSet) null).updateBigDecimal(columnIndex, x);
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        ((ResultSet) null).updateBigDecimal(columnLabel, x);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        ((ResultSet) null).updateBinaryStream(columnIndex, x);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        ((ResultSet) null).updateBinaryStream(columnIndex, x, length);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        ((ResultSet) null).updateBinaryStream(columnIndex, x, length);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        ((ResultSet) null).updateBinaryStream(columnLabel, x);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        ((ResultSet) null).updateBinaryStream(columnLabel, x, length);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        ((ResultSet) null).updateBinaryStream(columnLabel, x, length);
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        ((ResultSet) null).updateBlob(columnIndex, inputStream);
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        ((ResultSet) null).updateBlob(columnIndex, inputStream, length);
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        ((ResultSet) null).updateBlob(columnIndex, x);
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        ((ResultSet) null).updateBlob(columnLabel, inputStream);
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        ((ResultSet) null).updateBlob(columnLabel, inputStream, length);
    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        ((ResultSet) null).updateBlob(columnLabel, x);
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        ((ResultSet) null).updateBoolean(columnIndex, x);
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        ((ResultSet) null).updateBoolean(columnLabel, x);
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        ((ResultSet) null).updateByte(columnIndex, x);
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException {
        ((ResultSet) null).updateByte(columnLabel, x);
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        ((ResultSet) null).updateBytes(columnIndex, x);
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        ((ResultSet) null).updateBytes(columnLabel, x);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        ((ResultSet) null).updateCharacterStream(columnIndex, x);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        ((ResultSet) null).updateCharacterStream(columnIndex, x, length);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        ((ResultSet) null).updateCharacterStream(columnIndex, x, length);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        ((ResultSet) null).updateCharacterStream(columnLabel, reader);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        ((ResultSet) null).updateCharacterStream(columnLabel, reader, length);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        ((ResultSet) null).updateCharacterStream(columnLabel, reader, length);
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        ((ResultSet) null).updateClob(columnIndex, reader);
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        ((ResultSet) null).updateClob(columnIndex, reader, length);
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        ((ResultSet) null).updateClob(columnIndex, x);
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        ((ResultSet) null).updateClob(columnLabel, reader);
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        ((ResultSet) null).updateClob(columnLabel, reader, length);
    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        ((ResultSet) null).updateClob(columnLabel, x);
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        ((ResultSet) null).updateDate(columnIndex, x);
    }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException {
        ((ResultSet) null).updateDate(columnLabel, x);
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        ((ResultSet) null).updateDouble(columnIndex, x);
    }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException {
        ((ResultSet) null).updateDouble(columnLabel, x);
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        ((ResultSet) null).updateFloat(columnIndex, x);
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException {
        ((ResultSet) null).updateFloat(columnLabel, x);
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        ((ResultSet) null).updateInt(columnIndex, x);
    }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException {
        ((ResultSet) null).updateInt(columnLabel, x);
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        ((ResultSet) null).updateLong(columnIndex, x);
    }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException {
        ((ResultSet) null).updateLong(columnLabel, x);
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        ((ResultSet) null).updateNCharacterStream(columnIndex, x);
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        ((ResultSet) null).updateNCharacterStream(columnIndex, x, length);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        ((ResultSet) null).updateNCharacterStream(columnLabel, reader);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        ((ResultSet) null).updateNCharacterStream(columnLabel, reader, length);
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        ((ResultSet) null).updateNClob(columnIndex, reader);
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        ((ResultSet) null).updateNClob(columnIndex, reader, length);
    }

    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        ((ResultSet) null).updateNClob(columnIndex, nClob);
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        ((ResultSet) null).updateNClob(columnLabel, reader);
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        ((ResultSet) null).updateNClob(columnLabel, reader, length);
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        ((ResultSet) null).updateNClob(columnLabel, nClob);
    }

    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException {
        ((ResultSet) null).updateNString(columnIndex, nString);
    }

    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException {
        ((ResultSet) null).updateNString(columnLabel, nString);
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException {
        ((ResultSet) null).updateNull(columnIndex);
    }

    @Override
    public void updateNull(String columnLabel) throws SQLException {
        ((ResultSet) null).updateNull(columnLabel);
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        ((ResultSet) null).updateObject(columnIndex, x);
    }

    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        ((ResultSet) null).updateObject(columnIndex, x, scaleOrLength);
    }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException {
        ((ResultSet) null).updateObject(columnLabel, x);
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        ((ResultSet) null).updateObject(columnLabel, x, scaleOrLength);
    }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        ((ResultSet) null).updateRef(columnIndex, x);
    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        ((ResultSet) null).updateRef(columnLabel, x);
    }

    @Override
    public void updateRow() throws SQLException {
        ((ResultSet) null).updateRow();
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        ((ResultSet) null).updateRowId(columnIndex, x);
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        ((ResultSet) null).updateRowId(columnLabel, x);
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        ((ResultSet) null).updateSQLXML(columnIndex, xmlObject);
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        ((ResultSet) null).updateSQLXML(columnLabel, xmlObject);
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        ((ResultSet) null).updateShort(columnIndex, x);
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException {
        ((ResultSet) null).updateShort(columnLabel, x);
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        ((ResultSet) null).updateString(columnIndex, x);
    }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException {
        ((ResultSet) null).updateString(columnLabel, x);
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        ((ResultSet) null).updateTime(columnIndex, x);
    }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException {
        ((ResultSet) null).updateTime(columnLabel, x);
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        ((ResultSet) null).updateTimestamp(columnIndex, x);
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        ((ResultSet) null).updateTimestamp(columnLabel, x);
    }

    @Override
    public boolean wasNull() throws SQLException {
        // wasNull throws as well. The usual pattern of reading a primitive and then checking
        // wasNull fails at the read, before this call is reached.
        return ((ResultSet) null).wasNull();
    }
}
