/*
 * Loads table structure as a TableMeta, with its columns and primary keys, and caches it in a
 * static map keyed by the upper-cased table name. The public methods are synchronized on the
 * class, so loads and evictions never overlap. A load uses JDBC DatabaseMetaData when the config
 * key meta.load.method is "driver", and otherwise uses a helper for the configured DBMS. When no
 * connection is passed, one is taken from DBManager and closed before returning. evictTableInfo
 * drops an entry so the next load reads the database again.
 */
package com.renletro.foundation.dbutil.meta;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.ResultSetBeanMapper;
import com.renletro.foundation.dbutil.mssql.MsSqlMetaDataHelper;
import com.renletro.foundation.dbutil.oracle.OracleMetaDataHelper;
import com.renletro.foundation.utils.StringUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.FastHashMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 装载数据表结构信息
 */
public class MetaDataHelper {
    private static Log log = LogFactory.getLog(MetaDataHelper.class);

    /**
     * The key is the upper-cased table name alone; catalog and schema are not part of it.
     */
    private static Map tableCache = new FastHashMap();

    private static Map tableSequenceCache = new FastHashMap();

    /**
     * 根据指定的表名称获取对应的表结构定义对象，连接从数据源中获取。
     */
    public static synchronized TableMeta getTableInfo(String catalog, String schema, String tableName) {
        // A null connection makes loadTableInfo open and close its own.
        return MetaDataHelper.loadTableInfo(null, catalog, schema, tableName);
    }

    /**
     * 根据指定的表名称获取对应的表结构定义对象<code>TableMeta</code>。
     *
     * @param conn
     *            数据库连接（如果为null则从数据源中获取）。
     * @param catalog
     *            指定查询的catalog。
     * @param tableName
     *            表名。
     * @return <code>TableMeta</code>定义的对象，未找到对应表则返回null。
     */
    public static synchronized TableMeta loadTableInfo(Connection conn, String catalog, String schema, String tableName) {
        // The result stays null for an empty table name or a table that is not found.
        TableMeta tableMeta = null;

        if (!StringUtil.isEmpty(tableName)) {
            tableName = tableName.toUpperCase();

            // An empty schema is replaced by whatever DBManager.getScheme returns for it; a
            // non-null result is upper-cased next.
            if (StringUtil.isEmpty(schema))
                schema = DBManager.getScheme(schema);

            if (schema != null)
                schema = schema.toUpperCase();

            // A cache hit returns at once, without using conn, whatever catalog or schema is
            // passed.
            if (tableCache.containsKey(tableName))
                tableMeta = (TableMeta) tableCache.get(tableName);
            else {
                log.debug("[装载表结构信:[Catalog: " + (StringUtil.isEmpty(catalog) == true ? "" : catalog) + ", Schema: " + (StringUtil.isEmpty(schema) == true ? "" : schema) + ", Table: " + tableName + "]");

                Connection openedConn = null;
                // With the default value "sql", loading goes through the DBMS-specific branch
                // below.
                String loadMethod = DBManager.getConfig().getString("meta.load.method", "sql");
                try {
                    // openedConn marks a connection this method owns, so a connection passed in by
                    // the caller is never closed here.
                    if (conn == null) {
                        conn = DBManager.getConnection();

                        openedConn = conn;
                    }

                    if ("driver".equalsIgnoreCase(loadMethod)) {
                        DatabaseMetaData metaData = conn.getMetaData();

                        tableMeta = new TableMeta();

                        ResultSet rs = null;

                        try {
                            // A null types filter matches tables of any type, and only the first
                            // row returned is used.
                            rs = metaData.getTables(catalog, schema, tableName, null);

                            ResultSetBeanMapper tableMapper = new ResultSetBeanMapper(rs.getMetaData(),TableMeta.class);

                            // 未找到对应的表
                            if (!rs.next())
                                return null;

                            tableMapper.mapRow(rs, tableMeta);

                            // Columns and keys are looked up with the qualifier, owner and name
                            // read back from the mapped row, so the driver's own spelling is used.
                            tableMeta.setColumns(loadColumns(metaData, tableMeta));
                            tableMeta.setPrimaryKeys(loadPrimaryKeys(metaData, tableMeta));

                            // 缓存表信息对象
                            tableCache.put(tableName, tableMeta);
                        } finally {
                            if (rs != null) {
                                rs.close();
                            }

                            // Setting openedConn to null after closing stops the outer finally
                            // from closing the same connection a second time.
                            if ((openedConn != null) && (conn != null)) {
                                DBManager.closeConnection(conn);
                                openedConn = null;
                            }
                        }
                    } else {
                        // Codes 0 and 2 are the only ones handled. Any other code throws, and the
                        // exception is rethrown through sneakyThrow.
                        switch (DBManager.getDbmsType()) {
                            // Oracle
                            case 0:
                                tableMeta = new OracleMetaDataHelper().loadTableMeta(conn, tableName);
                                break;
                            // MS SQL Server
                            case 2:
                                tableMeta = new MsSqlMetaDataHelper().findTable(conn, tableName);
                                break;
                            default:
                                throw new Exception("暂时不支持其它数据库的表结构获取");
                        }
                    }

                    log.debug("表结构信息装载完");

                    // Only found tables are cached, so a missing table is queried again on every
                    // call.
                    if (tableMeta != null)
                        tableCache.put(tableName, tableMeta);
                } catch (Exception ex) {
                    // sneakyThrow rethrows the original exception without wrapping it and never
                    // returns; the throw keyword only satisfies the compiler.
                    throw MetaDataHelper.<RuntimeException>sneakyThrow(ex);
                } finally {
                    if (openedConn != null)
                        DBManager.closeConnection(openedConn);
                }

            }
        }

        return tableMeta;

    }

    public static synchronized void evictTableInfo(String tableName) {
        if (tableName != null) {
            // The name is upper-cased to match the key used by loadTableInfo.
            tableName = tableName.toUpperCase();
            tableCache.remove(tableName);
        }
    }

    /**
     * 装载主键列信息。

     * @param metaData
     * @param tableMeta
     * @return 主键列集合。
     */
    private static PrimaryKeyColumn[] loadPrimaryKeys(DatabaseMetaData metaData, TableMeta tableMeta) throws SQLException {
        ResultSet rsPk = null;
        try {
            List pkList = new ArrayList();
            // Each result row is mapped by column label into a new PrimaryKeyColumn, in the order
            // the driver returns. A table without a key gives an empty array.
            rsPk = metaData.getPrimaryKeys(tableMeta.getQualifier(), tableMeta.getOwner(), tableMeta.getTableName());
            ResultSetBeanMapper pkMapper = new ResultSetBeanMapper(rsPk.getMetaData(),PrimaryKeyColumn.class);
            while (rsPk.next()) {
                PrimaryKeyColumn pkColumn = new PrimaryKeyColumn();
                pkMapper.mapRow(rsPk, pkColumn);
                pkList.add(pkColumn);
            }

            return (PrimaryKeyColumn[]) pkList.toArray(new PrimaryKeyColumn[pkList.size()]);
        } finally {
            if (rsPk != null) {
                rsPk.close();
            }
        }

    }

    /**
     * 装载表中的所有列信息。

     * @param metaData
     * @param tableMeta <code>TABLE</code>类型表信息对象。
     * @return 列集合。
     */
    private static ColumnInfo[] loadColumns(DatabaseMetaData metaData, TableMeta tableMeta) throws SQLException {
        ResultSet rsCol = null;
        try {
            // The null column pattern returns every column; each row is mapped by label into a
            // ColumnInfo.
            rsCol = metaData.getColumns(tableMeta.getQualifier(), tableMeta.getOwner(), tableMeta.getTableName(), null);
            ResultSetBeanMapper colMapper = new ResultSetBeanMapper(rsCol.getMetaData(),ColumnInfo.class);

            List columnList = new ArrayList();
            while (rsCol.next()) {
                ColumnInfo column = new ColumnInfo();
                colMapper.mapRow(rsCol, column);

                columnList.add(column);
            }

            return (ColumnInfo[]) columnList.toArray(new ColumnInfo[columnList.size()]);
        } finally {
            if (rsCol != null) {
                rsCol.close();
            }
        }
    }

    public static void main(String[] args) {
        // The single value is cast to Long and unboxed.
        long count = (Long) QueryRunner.query("select 1 from dual", QueryRunner.OBJECT_HANDLER);
        System.out.println("=========" + count);
    }

    /**
     * 不经声明地抛出受检异常。
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is. Because
        // the caller picks RuntimeException for T, it needs no throws clause for checked
        // exceptions.
        throw (T) ex;
    }

}
