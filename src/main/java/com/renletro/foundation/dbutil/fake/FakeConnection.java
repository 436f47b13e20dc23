/*
 * Acts as a Connection that opens no session. Its statement factories hand out this package's fake
 * statements bound to this connection, while the transaction, metadata and configuration members
 * do nothing or return null, zero or false. Prepared and callable statements also receive the SQL
 * text, which FakePreparedStatement later passes to the inherited execute methods. The class holds
 * no field, so setters such as setAutoCommit or setCatalog leave nothing behind for the matching
 * getters to read.
 */
package com.renletro.foundation.dbutil.fake;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * 与数据库连接的假实现。<br>
 * <b>注意:</b> 程序任何时候都不应该直接使用本类。
 */
public final class FakeConnection implements Connection {

    /**
     * abort, clearWarnings, close and commit return at once. With no field to change, close can be
     * called any number of times.
     */
    @Override
    public final void abort(Executor executor) {
    }

    @Override
    public final void clearWarnings() {
    }

    @Override
    public final void close() {
    }

    @Override
    public final void commit() {
    }

    /**
     * The create methods return null rather than an empty object, so callers must not dereference
     * the result.
     */
    @Override
    public final Array createArrayOf(String typeName, Object[] elements) {
        return null;
    }

    @Override
    public final Blob createBlob() {
        return null;
    }

    @Override
    public final Clob createClob() {
        return null;
    }

    @Override
    public final NClob createNClob() {
        return null;
    }

    @Override
    public final SQLXML createSQLXML() {
        return null;
    }

    /**
     * Each call builds a new FakeStatement that refers back to this connection.
     */
    @Override
    public final Statement createStatement() {
        return new FakeStatement(this);
    }

    /**
     * resultSetType and resultSetConcurrency are ignored, so the result is the same as from the
     * no-argument overload.
     */
    @Override
    public final Statement createStatement(int resultSetType,
            int resultSetConcurrency) {
        return new FakeStatement(this);
    }

    @Override
    public final Statement createStatement(int resultSetType,
            int resultSetConcurrency, int resultSetHoldability) {
        return new FakeStatement(this);
    }

    @Override
    public final Struct createStruct(String typeName, Object[] attributes) {
        return null;
    }

    /**
     * Reports auto-commit as off, a fixed value that setAutoCommit cannot change.
     */
    @Override
    public final boolean getAutoCommit() {
        return false;
    }

    /**
     * Catalog, schema and client info are never stored, so each getter returns null even right
     * after its setter.
     */
    @Override
    public final String getCatalog() {
        return null;
    }

    @Override
    public final String getClientInfo(String name) {
        return null;
    }

    @Override
    public final Properties getClientInfo() {
        return null;
    }

    /**
     * getHoldability, getNetworkTimeout and getTransactionIsolation all return 0, whatever was
     * passed to their setters.
     */
    @Override
    public final int getHoldability() {
        return 0;
    }

    @Override
    public final DatabaseMetaData getMetaData() {
        return null;
    }

    @Override
    public final int getNetworkTimeout() {
        return 0;
    }

    @Override
    public final String getSchema() {
        return null;
    }

    @Override
    public final int getTransactionIsolation() {
        return 0;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final Map getTypeMap() {
        return null;
    }

    @Override
    public final SQLWarning getWarnings() {
        return null;
    }

    /**
     * isClosed stays false even after close, while isValid returns false for any timeout. A caller
     * that tests isValid before use will therefore treat this connection as unusable.
     */
    @Override
    public final boolean isClosed() {
        return false;
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    @Override
    public final boolean isValid(int timeout) {
        return false;
    }

    /**
     * isWrapperFor is false for every interface and unwrap returns null, so no other type can be
     * obtained from this connection.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final boolean isWrapperFor(Class iface) {
        return false;
    }

    /**
     * Returns null, not the sql passed in.
     */
    @Override
    public final String nativeSQL(String sql) {
        return null;
    }

    /**
     * Builds a FakeCallableStatement that holds sql, and whose getters still return only defaults.
     */
    @Override
    public final CallableStatement prepareCall(String sql) {
        return new FakeCallableStatement(this, sql);
    }

    @Override
    public final CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency) {
        return null;
    }

    /**
     * Keeps the sql and ignores the result-set arguments.
     */
    @Override
    public final CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability) {
        return new FakeCallableStatement(this, sql);
    }

    @Override
    public final PreparedStatement prepareStatement(String sql) {
        return new FakePreparedStatement(this, sql);
    }

    @Override
    public final PreparedStatement prepareStatement(String sql,
            int autoGeneratedKeys) {
        return new FakePreparedStatement(this, sql);
    }

    @Override
    public final PreparedStatement prepareStatement(String sql,
            int resultSetType, int resultSetConcurrency) {
        return new FakePreparedStatement(this, sql);
    }

    @Override
    public final PreparedStatement prepareStatement(String sql,
            int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) {
        return new FakePreparedStatement(this, sql);
    }

    @Override
    public final PreparedStatement prepareStatement(String sql,
            int[] columnIndexes) {
        return new FakePreparedStatement(this, sql);
    }

    @Override
    public final PreparedStatement prepareStatement(String sql,
            String[] columnNames) {
        return new FakePreparedStatement(this, sql);
    }

    /**
     * Savepoints and rollback have no effect, because no work is ever recorded here.
     */
    @Override
    public final void releaseSavepoint(Savepoint savepoint) {
    }

    @Override
    public final void rollback() {
    }

    @Override
    public final void rollback(Savepoint savepoint) {
    }

    @Override
    public final void setAutoCommit(boolean autoCommit) {
    }

    @Override
    public final void setCatalog(String catalog) {
    }

    @Override
    public final void setClientInfo(String name, String value) {
    }

    @Override
    public final void setClientInfo(Properties properties) {
    }

    @Override
    public final void setHoldability(int holdability) {
    }

    @Override
    public final void setNetworkTimeout(Executor executor,
            int milliseconds) {
    }

    @Override
    public final void setReadOnly(boolean readOnly) {
    }

    /**
     * Returns null, so a caller that hands the result to rollback(Savepoint) or releaseSavepoint
     * passes null, which those methods ignore.
     */
    @Override
    public final Savepoint setSavepoint() {
        return null;
    }

    @Override
    public final Savepoint setSavepoint(String name) {
        return null;
    }

    @Override
    public final void setSchema(String schema) {
    }

    @Override
    public final void setTransactionIsolation(int level) {
    }

    /**
     * The map is not kept, so getTypeMap still returns null afterwards.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final void setTypeMap(Map map) {
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final Object unwrap(Class iface) {
        return null;
    }

}
