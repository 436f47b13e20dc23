/*
 * Supplies a CallableStatement that stores nothing and reads nothing. Every OUT-parameter getter
 * returns null for object types, or zero or false for primitives, and every registration and
 * named-parameter setter returns without effect. The class extends FakePreparedStatement, so its
 * SQL text, the index-based setters and the execute calls all come from that class and from
 * FakeStatement above it. This class adds only the members that CallableStatement declares beyond
 * PreparedStatement. Instances come from the package-private constructor, which
 * FakeConnection.prepareCall uses, and none of the methods here declares a checked exception.
 */
package com.renletro.foundation.dbutil.fake;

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
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * 可以执行无数据库 SQL 的、参数化的 CallableStatement 接口的假实现。<br>
 * <b>注意:</b> 程序任何时候都不应该直接使用本类。
 */
public final class FakeCallableStatement extends FakePreparedStatement implements
        CallableStatement {

    /**
     * Package-private, so only code in this package, such as FakeConnection.prepareCall, can
     * create one. Both arguments pass unchanged to FakePreparedStatement, which keeps sql for the
     * parameterless execute methods.
     */
    FakeCallableStatement(Connection connection, String sql) {
        super(connection, sql);
    }

    /**
     * This getter and every reference-typed getter below return null for any index or name,
     * including one that was never registered, because there is no range or name check.
     */
    @Override
    public final Array getArray(int i) {
        return null;
    }

    @Override
    public final Array getArray(String parameterName) {
        return null;
    }

    @Override
    public final BigDecimal getBigDecimal(int parameterIndex) {
        return null;
    }

    /**
     * The deprecated overload ignores scale; the result is null, so no rounding ever takes place.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final BigDecimal getBigDecimal(int parameterIndex, int scale) {
        return null;
    }

    @Override
    public final BigDecimal getBigDecimal(String parameterName) {
        return null;
    }

    /**
     * Blob and Clob getters return null, not an empty LOB, so a caller must check before calling
     * length or getBytes on the result.
     */
    @Override
    public final Blob getBlob(int i) {
        return null;
    }

    @Override
    public final Blob getBlob(String parameterName) {
        return null;
    }

    /**
     * Primitive getters cannot return null, so they return the type's zero value: false here, and
     * 0 for byte, short, int, long, float and double below.
     */
    @Override
    public final boolean getBoolean(int parameterIndex) {
        return false;
    }

    @Override
    public final boolean getBoolean(String parameterName) {
        return false;
    }

    @Override
    public final byte getByte(int parameterIndex) {
        return 0;
    }

    @Override
    public final byte getByte(String parameterName) {
        return 0;
    }

    /**
     * Returns null, not an empty array, so a caller that reads length or loops over the result
     * must check for null first.
     */
    @Override
    public final byte[] getBytes(int parameterIndex) {
        return null;
    }

    @Override
    public final byte[] getBytes(String parameterName) {
        return null;
    }

    /**
     * Readers are never opened, so there is nothing for the caller to close.
     */
    @Override
    public final Reader getCharacterStream(int parameterIndex) {
        return null;
    }

    @Override
    public final Reader getCharacterStream(String parameterName) {
        return null;
    }

    @Override
    public final Clob getClob(int i) {
        return null;
    }

    @Override
    public final Clob getClob(String parameterName) {
        return null;
    }

    /**
     * The Calendar overloads ignore cal completely, because there is no stored value whose time
     * zone it could adjust.
     */
    @Override
    public final Date getDate(int parameterIndex) {
        return null;
    }

    @Override
    public final Date getDate(int parameterIndex, Calendar cal) {
        return null;
    }

    @Override
    public final Date getDate(String parameterName) {
        return null;
    }

    @Override
    public final Date getDate(String parameterName, Calendar cal) {
        return null;
    }

    /**
     * The int literal 0 widens to 0.0 here and in getFloat, so both return positive zero.
     */
    @Override
    public final double getDouble(int parameterIndex) {
        return 0;
    }

    @Override
    public final double getDouble(String parameterName) {
        return 0;
    }

    @Override
    public final float getFloat(int parameterIndex) {
        return 0;
    }

    @Override
    public final float getFloat(String parameterName) {
        return 0;
    }

    /**
     * A caller that reads an INTEGER OUT parameter always gets 0, whatever was registered or set.
     */
    @Override
    public final int getInt(int parameterIndex) {
        return 0;
    }

    @Override
    public final int getInt(String parameterName) {
        return 0;
    }

    @Override
    public final long getLong(int parameterIndex) {
        return 0;
    }

    @Override
    public final long getLong(String parameterName) {
        return 0;
    }

    @Override
    public final Reader getNCharacterStream(int parameterIndex) {
        return null;
    }

    @Override
    public final Reader getNCharacterStream(String parameterName) {
        return null;
    }

    @Override
    public final NClob getNClob(int i) {
        return null;
    }

    @Override
    public final NClob getNClob(String parameterName) {
        return null;
    }

    @Override
    public final String getNString(int parameterIndex) {
        return null;
    }

    @Override
    public final String getNString(String parameterName) {
        return null;
    }

    /**
     * Each getObject overload ignores the requested Class or type map, so the null it returns is
     * never converted or mapped.
     */
    @Override
    public final Object getObject(int i) {
        return null;
    }

    @Override
    public final Object getObject(int i, @SuppressWarnings("rawtypes") Class type) {
        return null;
    }

    @Override
    public final Object getObject(int i,
            @SuppressWarnings("rawtypes") Map map) {
        return null;
    }

    @Override
    public final Object getObject(String parameterName) {
        return null;
    }

    @Override
    public final Object getObject(String parameterName,
            @SuppressWarnings("rawtypes") Class type) {
        return null;
    }

    @Override
    public final Object getObject(String parameterName,
            @SuppressWarnings("rawtypes") Map map) {
        return null;
    }

    /**
     * Ref, RowId and SQLXML getters follow the same rule and return null for any parameter.
     */
    @Override
    public final Ref getRef(int i) {
        return null;
    }

    @Override
    public final Ref getRef(String parameterName) {
        return null;
    }

    @Override
    public final RowId getRowId(int parameterIndex) {
        return null;
    }

    @Override
    public final RowId getRowId(String parameterName) {
        return null;
    }

    @Override
    public final SQLXML getSQLXML(int parameterIndex) {
        return null;
    }

    @Override
    public final SQLXML getSQLXML(String parameterName) {
        return null;
    }

    @Override
    public final short getShort(int parameterIndex) {
        return 0;
    }

    @Override
    public final short getShort(String parameterName) {
        return 0;
    }

    /**
     * getString and getNString both return null, never an empty string.
     */
    @Override
    public final String getString(int parameterIndex) {
        return null;
    }

    @Override
    public final String getString(String parameterName) {
        return null;
    }

    @Override
    public final Time getTime(int parameterIndex) {
        return null;
    }

    @Override
    public final Time getTime(int parameterIndex, Calendar cal) {
        return null;
    }

    @Override
    public final Time getTime(String parameterName) {
        return null;
    }

    @Override
    public final Time getTime(String parameterName, Calendar cal) {
        return null;
    }

    /**
     * Timestamp getters, with or without a Calendar, return null, just as the Date and Time
     * getters do.
     */
    @Override
    public final Timestamp getTimestamp(int parameterIndex) {
        return null;
    }

    @Override
    public final Timestamp getTimestamp(int parameterIndex, Calendar cal) {
        return null;
    }

    @Override
    public final Timestamp getTimestamp(String parameterName) {
        return null;
    }

    @Override
    public final Timestamp getTimestamp(String parameterName, Calendar cal) {
        return null;
    }

    /**
     * Returns null for every parameter, so no URL object is ever built here.
     */
    @Override
    public final URL getURL(int parameterIndex) {
        return null;
    }

    @Override
    public final URL getURL(String parameterName) {
        return null;
    }

    /**
     * Registering an OUT parameter stores nothing, so the getters above still return their fixed
     * defaults whatever sqlType, scale or type name is given. Registration can therefore come
     * before or after execution, or not at all.
     */
    @Override
    public final void registerOutParameter(int parameterIndex, int sqlType) {
    }

    @Override
    public final void registerOutParameter(int parameterIndex, int sqlType,
            int scale) {
    }

    /**
     * The type name s is ignored, as typeName is in the other overloads.
     */
    @Override
    public final void registerOutParameter(int i, int typeInt, String s) {

    }

    @Override
    public final void registerOutParameter(String parameterName, int sqlType) {
    }

    @Override
    public final void registerOutParameter(String parameterName, int sqlType,
            int scale) {
    }

    @Override
    public final void registerOutParameter(String parameterName, int type,
            String typeName) {
    }

    /**
     * Named setters discard both the name and the value. Streams passed in are neither read nor
     * closed, so the caller keeps ownership of them and must close them.
     */
    @Override
    public final void setAsciiStream(String parameterName, InputStream x) {
    }

    @Override
    public final void setAsciiStream(String parameterName, InputStream x,
            int length) {
    }

    @Override
    public final void setAsciiStream(String parameterName, InputStream x,
            long length) {
    }

    /**
     * Setting a value by name has no effect on what the getter with the same name returns.
     */
    @Override
    public final void setBigDecimal(String parameterName, BigDecimal x) {
    }

    @Override
    public final void setBinaryStream(String parameterName, InputStream x) {
    }

    @Override
    public final void setBinaryStream(String parameterName, InputStream x,
            int length) {
    }

    @Override
    public final void setBinaryStream(String parameterName, InputStream x,
            long length) {
    }

    /**
     * The length argument is not checked against the stream, so any value, including a negative
     * one, is accepted without error.
     */
    @Override
    public final void setBlob(String parameterName, InputStream x) {
    }

    @Override
    public final void setBlob(String parameterName, InputStream x, long length) {
    }

    @Override
    public final void setBlob(String parameterName, Blob x) {
    }

    @Override
    public final void setBoolean(String parameterName, boolean x) {
    }

    @Override
    public final void setByte(String parameterName, byte x) {
    }

    @Override
    public final void setBytes(String parameterName, byte[] x) {
    }

    /**
     * Readers passed to these setters are not consumed, so the caller can still read from them
     * afterwards.
     */
    @Override
    public final void setCharacterStream(String parameterName, Reader x) {
    }

    @Override
    public final void setCharacterStream(String parameterName, Reader x,
            int length) {
    }

    @Override
    public final void setCharacterStream(String parameterName, Reader x,
            long length) {
    }

    @Override
    public final void setClob(String parameterName, Reader x) {
    }

    @Override
    public final void setClob(String parameterName, Reader x, long length) {
    }

    @Override
    public final void setClob(String parameterName, Clob x) {
    }

    /**
     * Calendar arguments are ignored along with the value.
     */
    @Override
    public final void setDate(String parameterName, Date x) {
    }

    @Override
    public final void setDate(String parameterName, Date x, Calendar cal) {
    }

    @Override
    public final void setDouble(String parameterName, double x) {
    }

    @Override
    public final void setFloat(String parameterName, float x) {
    }

    @Override
    public final void setInt(String parameterName, int x) {
    }

    @Override
    public final void setLong(String parameterName, long x) {
    }

    @Override
    public final void setNCharacterStream(String parameterName, Reader value) {
    }

    @Override
    public final void setNCharacterStream(String parameterName, Reader value,
            long length) {
    }

    @Override
    public final void setNClob(String parameterName, Reader reader) {
    }

    @Override
    public final void setNClob(String parameterName, Reader reader, long length) {
    }

    @Override
    public final void setNClob(String parameterName, NClob value) {
    }

    @Override
    public final void setNString(String parameterName, String value) {
    }

    /**
     * Setting null records nothing, just as setting a value does, so the statement cannot tell
     * null from non-null parameters.
     */
    @Override
    public final void setNull(String parameterName, int sqlType) {
    }

    @Override
    public final void setNull(String parameterName, int sqlType, String typeName) {
    }

    /**
     * targetSqlType and scale are not checked, so any combination of object and type code is
     * accepted.
     */
    @Override
    public final void setObject(String parameterName, Object x) {
    }

    @Override
    public final void setObject(String parameterName, Object x, int targetSqlType) {
    }

    @Override
    public final void setObject(String parameterName, Object x,
            int targetSqlType, int scale) {
    }

    @Override
    public final void setRowId(String parameterName, RowId x) {
    }

    @Override
    public final void setSQLXML(String parameterName, SQLXML xmlObject) {
    }

    @Override
    public final void setShort(String parameterName, short x) {
    }

    /**
     * An unknown or duplicate parameterName is accepted silently, because nothing is looked up or
     * stored.
     */
    @Override
    public final void setString(String parameterName, String x) {
    }

    @Override
    public final void setTime(String parameterName, Time x) {
    }

    @Override
    public final void setTime(String parameterName, Time x, Calendar cal) {
    }

    @Override
    public final void setTimestamp(String parameterName, Timestamp x) {
    }

    @Override
    public final void setTimestamp(String parameterName, Timestamp x,
            Calendar cal) {
    }

    @Override
    public final void setURL(String parameterName, URL val) {
    }

    /**
     * Reports false even though the object getters return null. A caller that pairs a primitive
     * getter with wasNull therefore reads 0 as a real value and cannot tell it from SQL NULL.
     */
    @Override
    public final boolean wasNull() {
        return false;
    }

}
