/*
 * Presents a driver's CallableStatement as a CallableStatement of its own by passing every method
 * declared here straight to the wrapped statement, with the arguments unchanged, and returning its
 * result or letting its SQLException through. The constructor hands the connection, the statement
 * and the SQL text to PreparedStatementProxy. Each method then reads the inherited
 * wrappedStatement field and casts it back to CallableStatement. Methods not declared here, such
 * as the index-based setters and the execute calls, must come from the superclass, because this
 * class is concrete. The usual JDBC order holds: register OUT parameters and set IN values,
 * execute, then read the OUT values and check wasNull.
 */
package com.renletro.foundation.dbutil.proxy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Adds the members that only CallableStatement has to the prepared statement proxy: OUT parameter
 * registration, getters that read OUT values by index or by name, and setters that address IN
 * parameters by name.
 */
public class CallableStatementProxy extends PreparedStatementProxy implements CallableStatement {
  /**
   * Every cast of wrappedStatement below relies on this constructor being the only way in, and it
   * accepts only a CallableStatement.
   */
  public CallableStatementProxy(Connection conn, CallableStatement wrappedStatement, String sql) {
    // This class declares no fields, so all state, including the wrapped statement and the SQL
    // text, lives in the superclass after this call.
    super(conn, wrappedStatement, sql);
  }

  /**
   * Belongs to Statement but is declared here and forwarded. The driver's statement then closes
   * itself once all its result sets are closed, and isCloseOnCompletion reads that flag back from
   * the same object.
   */
  public void closeOnCompletion() throws SQLException {
    ((CallableStatement) super.wrappedStatement).closeOnCompletion();
  }
  /**
   * Index forms count parameters from 1, in the order of the placeholders in the call text. Name
   * forms use the procedure's own parameter names. Either form gives a value only after execution,
   * and only for a parameter registered as OUT.
   */
  public Array getArray(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getArray(parameterIndex);
  }
  public Array getArray(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getArray(parameterName);
  }
  /**
   * Object-returning getters such as this one return null when the OUT value is SQL NULL, so no
   * wasNull check is needed to detect it.
   */
  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getBigDecimal(parameterIndex);
  }
  /**
   * The scale argument asks the driver for that many digits after the decimal point. JDBC marks
   * this overload deprecated in favour of the one-argument form.
   */
  public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getBigDecimal(parameterIndex, scale);
  }
  public BigDecimal getBigDecimal(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getBigDecimal(parameterName);
  }
  /**
   * The Blob, like every object returned here, is the driver's own object and is not wrapped, so
   * calls on it go directly to the driver.
   */
  public Blob getBlob(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getBlob(parameterIndex);
  }
  public Blob getBlob(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getBlob(parameterName);
  }
  /**
   * Primitive getters return false, or zero for the numeric ones, when the OUT value is SQL NULL.
   * Callers must call wasNull right after the read to tell the two apart.
   */
  public boolean getBoolean(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getBoolean(parameterIndex);
  }
  public boolean getBoolean(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getBoolean(parameterName);
  }
  public byte getByte(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getByte(parameterIndex);
  }
  public byte getByte(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getByte(parameterName);
  }
  /**
   * Returns the raw bytes of a BINARY or VARBINARY OUT value, or null for SQL NULL.
   */
  public byte[] getBytes(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getBytes(parameterIndex);
  }
  public byte[] getBytes(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getBytes(parameterName);
  }
  /**
   * The Reader comes straight from the driver's statement, so reading it reads the driver's data
   * with no proxy in between.
   */
  public Reader getCharacterStream(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getCharacterStream(parameterIndex);

  }
  public Reader getCharacterStream(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getCharacterStream(parameterName);

  }
  public Clob getClob(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getClob(parameterIndex);
  }
  public Clob getClob(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getClob(parameterName);
  }
  /**
   * Without a Calendar, the driver builds the date in the JVM's default time zone.
   */
  public Date getDate(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getDate(parameterIndex);
  }
  /**
   * The Calendar supplies the time zone used to build the date, for databases that store dates
   * without a zone.
   */
  public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getDate(parameterIndex, cal);
  }
  public Date getDate(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getDate(parameterName);
  }
  public Date getDate(String parameterName, Calendar cal) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getDate(parameterName, cal);
  }
  public double getDouble(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getDouble(parameterIndex);
  }
  public double getDouble(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getDouble(parameterName);
  }
  public float getFloat(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getFloat(parameterIndex);
  }
  public float getFloat(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getFloat(parameterName);
  }
  /**
   * Example: an INTEGER OUT parameter holding 42 returns 42. One holding NULL returns 0, which
   * only a following wasNull call tells apart from a stored 0.
   */
  public int getInt(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getInt(parameterIndex);
  }
  public int getInt(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getInt(parameterName);
  }
  public long getLong(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getLong(parameterIndex);
  }
  public long getLong(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getLong(parameterName);
  }
  /**
   * Reads NCHAR, NVARCHAR or LONGNVARCHAR OUT values, which use the national character set, as a
   * character stream.
   */
  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getNCharacterStream(parameterIndex);
  }
  public Reader getNCharacterStream(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getNCharacterStream(parameterName);
  }
  /**
   * The national-character counterpart of getClob. The returned NClob is the driver's object.
   */
  public NClob getNClob(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getNClob(parameterIndex);
  }
  public NClob getNClob(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getNClob(parameterName);
  }
  /**
   * Returns national-character OUT values as a Java String, or null for SQL NULL.
   */
  public String getNString(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getNString(parameterIndex);
  }
  public String getNString(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getNString(parameterName);
  }
  /**
   * Returns the driver's default Java type for the registered SQL type, for example Integer for
   * INTEGER, and null for SQL NULL.
   */
  public Object getObject(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getObject(parameterIndex);
  }
  /**
   * Asks the driver to convert the value to the given class. A driver that cannot do the
   * conversion throws SQLException, which passes through unchanged.
   */
  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getObject(parameterIndex, type);
  }
  /**
   * The map links SQL type names of user-defined types to Java classes, and is used in place of
   * the connection's own type map for this read.
   */
  public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getObject(parameterIndex, map);
  }
  public Object getObject(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getObject(parameterName);
  }
  public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getObject(parameterName, type);
  }
  public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getObject(parameterName, map);
  }
  /**
   * Returns a REF OUT value as the driver's Ref object.
   */
  public Ref getRef(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getRef(parameterIndex);
  }
  public Ref getRef(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getRef(parameterName);
  }
  /**
   * Returns a ROWID OUT value. Its contents are specific to the driver and database.
   */
  public RowId getRowId(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getRowId(parameterIndex);
  }
  public RowId getRowId(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getRowId(parameterName);
  }
  /**
   * Returns an XML OUT value as the driver's SQLXML object.
   */
  public SQLXML getSQLXML(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getSQLXML(parameterIndex);
  }
  public SQLXML getSQLXML(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getSQLXML(parameterName);
  }
  public short getShort(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getShort(parameterIndex);
  }
  public short getShort(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getShort(parameterName);
  }
  /**
   * For CHAR, VARCHAR and LONGVARCHAR values. Returns null for SQL NULL.
   */
  public String getString(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getString(parameterIndex);
  }
  public String getString(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getString(parameterName);
  }
  /**
   * The Calendar overloads of getTime and getTimestamp use the calendar's time zone to build the
   * value. The forms without a Calendar use the JVM's default zone.
   */
  public Time getTime(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getTime(parameterIndex);
  }
  public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getTime(parameterIndex, cal);
  }
  public Time getTime(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getTime(parameterName);
  }
  public Time getTime(String parameterName, Calendar cal) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getTime(parameterName, cal);
  }
  /**
   * Unlike Date and Time, a Timestamp keeps fractional seconds down to nanoseconds, as far as the
   * driver provides them.
   */
  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getTimestamp(parameterIndex);
  }
  public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getTimestamp(parameterIndex, cal);
  }
  public Timestamp getTimestamp(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getTimestamp(parameterName);
  }
  public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getTimestamp(parameterName, cal);
  }
  /**
   * The driver throws SQLException when the stored value is not a well-formed URL, and that
   * exception reaches the caller unchanged.
   */
  public URL getURL(int parameterIndex) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getURL(parameterIndex);
  }
  public URL getURL(String parameterName) throws SQLException {
    return ((CallableStatement) super.wrappedStatement).getURL(parameterName);
  }
  /**
   * Reads back the flag set by closeOnCompletion, from the wrapped statement and not from any
   * state in this proxy.
   */
  public boolean isCloseOnCompletion() throws SQLException {
    return ((CallableStatement) super.wrappedStatement).isCloseOnCompletion();
  }
  /**
   * Must be called before execution for every OUT or INOUT parameter that will be read. sqlType is
   * a java.sql.Types code, such as Types.INTEGER.
   */
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {

    ((CallableStatement) super.wrappedStatement).registerOutParameter(parameterIndex, sqlType);
  }
  /**
   * For DECIMAL and NUMERIC, the scale is the number of digits after the point. With a scale of 2,
   * a value comes back in a form such as 12.50.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {

    ((CallableStatement) super.wrappedStatement).registerOutParameter(parameterIndex, sqlType, scale);
  }
  /**
   * The type name identifies user-defined, REF or named array types, which a Types code alone
   * cannot tell apart.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {

    ((CallableStatement) super.wrappedStatement).registerOutParameter(parameterIndex, sqlType, typeName);
  }
  /**
   * These name forms register the same things as the index forms above, but address the parameter
   * by its name in the procedure.
   */
  public void registerOutParameter(String parameterName, int sqlType) throws SQLException {

    ((CallableStatement) super.wrappedStatement).registerOutParameter(parameterName, sqlType);
  }
  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {

    ((CallableStatement) super.wrappedStatement).registerOutParameter(parameterName, sqlType, scale);
  }
  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {

    ((CallableStatement) super.wrappedStatement).registerOutParameter(parameterName, sqlType, typeName);
  }
  /**
   * Only setters that address parameters by name are declared here. The forms without a length
   * read the stream until it ends.
   */
  public void setAsciiStream(String parameterName, InputStream x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setAsciiStream(parameterName, x);
  }
  /**
   * The int and long length overloads take the same count of bytes to read. The long form allows
   * lengths above Integer.MAX_VALUE.
   */
  public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setAsciiStream(parameterName, x, length);
  }
  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setAsciiStream(parameterName, x, length);
  }
  /**
   * Null sends SQL NULL, as it does for the other object-typed setters below.
   */
  public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setBigDecimal(parameterName, x);
  }
  /**
   * Sends raw bytes as a LONGVARBINARY-style value. The stream is read by the driver, at the
   * latest when the statement executes.
   */
  public void setBinaryStream(String parameterName, InputStream x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setBinaryStream(parameterName, x);
  }
  public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setBinaryStream(parameterName, x, length);
  }
  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setBinaryStream(parameterName, x, length);
  }
  /**
   * Sends the stream as a BLOB. In the form with a length, the driver may throw SQLException if
   * the stream holds a different number of bytes.
   */
  public void setBlob(String parameterName, InputStream inputStream) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setBlob(parameterName, inputStream);
  }
  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setBlob(parameterName, inputStream, length);
  }
  /**
   * Passes an existing Blob object, which may come from the same driver, on to the driver.
   */
  public void setBlob(String parameterName, Blob x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setBlob(parameterName, x);
  }
  public void setBoolean(String parameterName, boolean x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setBoolean(parameterName, x);
  }
  public void setByte(String parameterName, byte x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setByte(parameterName, x);
  }
  public void setBytes(String parameterName, byte[] x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setBytes(parameterName, x);
  }
  /**
   * For character streams, the length counts characters, not bytes.
   */
  public void setCharacterStream(String parameterName, Reader reader) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setCharacterStream(parameterName, reader);
  }
  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setCharacterStream(parameterName, reader, length);
  }
  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setCharacterStream(parameterName, reader, length);
  }
  /**
   * Sends the Reader's characters as a CLOB. The Clob-object form follows.
   */
  public void setClob(String parameterName, Reader reader) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setClob(parameterName, reader);
  }
  public void setClob(String parameterName, Reader reader, long length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setClob(parameterName, reader, length);
  }
  public void setClob(String parameterName, Clob x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setClob(parameterName, x);
  }
  /**
   * Without a Calendar, the driver turns the date into SQL in the JVM's default time zone. The
   * Calendar overloads use the given zone instead.
   */
  public void setDate(String parameterName, Date x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setDate(parameterName, x);
  }
  public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setDate(parameterName, x, cal);
  }
  public void setDouble(String parameterName, double x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setDouble(parameterName, x);
  }
  public void setFloat(String parameterName, float x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setFloat(parameterName, x);
  }
  public void setInt(String parameterName, int x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setInt(parameterName, x);
  }
  public void setLong(String parameterName, long x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setLong(parameterName, x);
  }
  /**
   * National-character versions of the stream, Clob and String setters, for NCHAR, NVARCHAR and
   * NCLOB parameters.
   */
  public void setNCharacterStream(String parameterName, Reader value) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setNCharacterStream(parameterName, value);
  }
  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setNCharacterStream(parameterName, value, length);
  }
  public void setNClob(String parameterName, Reader reader) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setNClob(parameterName, reader);
  }
  public void setNClob(String parameterName, Reader reader, long length) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setNClob(parameterName, reader, length);
  }
  public void setNClob(String parameterName, NClob value) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setNClob(parameterName, value);
  }
  public void setNString(String parameterName, String value) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setNString(parameterName, value);
  }
  /**
   * The SQL type is needed because a null carries no Java type from which to infer it. The
   * typeName form names user-defined or REF types.
   */
  public void setNull(String parameterName, int sqlType) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setNull(parameterName, sqlType);
  }
  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setNull(parameterName, sqlType, typeName);
  }
  /**
   * The driver picks the SQL type from the Java class of the object, for example INTEGER for an
   * Integer.
   */
  public void setObject(String parameterName, Object x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setObject(parameterName, x);
  }
  /**
   * The driver converts the object to the given java.sql.Types type before sending it.
   */
  public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setObject(parameterName, x, targetSqlType);
  }
  /**
   * The scale is the number of digits after the point for DECIMAL and NUMERIC targets. For stream
   * or Reader objects, it is the length of the data.
   */
  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setObject(parameterName, x, targetSqlType, scale);
  }
  public void setRowId(String parameterName, RowId x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setRowId(parameterName, x);
  }
  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setSQLXML(parameterName, xmlObject);
  }
  public void setShort(String parameterName, short x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setShort(parameterName, x);
  }
  /**
   * Sends a VARCHAR or LONGVARCHAR value, depending on the driver and on the length of the string.
   */
  public void setString(String parameterName, String x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setString(parameterName, x);
  }
  public void setTime(String parameterName, Time x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setTime(parameterName, x);
  }
  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setTime(parameterName, x, cal);
  }
  /**
   * Without a Calendar, the JVM's default time zone is used. The next overload takes the zone from
   * the Calendar.
   */
  public void setTimestamp(String parameterName, Timestamp x) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setTimestamp(parameterName, x);
  }
  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setTimestamp(parameterName, x, cal);
  }
  /**
   * Sends a DATALINK value built from the URL.
   */
  public void setURL(String parameterName, URL val) throws SQLException {

    ((CallableStatement) super.wrappedStatement).setURL(parameterName, val);
  }
  /**
   * Refers to the last OUT parameter read through any getter on this proxy, because every getter
   * reads from the same wrapped statement. Any other getter call between the read and this check
   * changes the answer.
   */
  public boolean wasNull() throws SQLException {
    return ((CallableStatement) super.wrappedStatement).wasNull();
  }
}
