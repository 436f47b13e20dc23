/*
 * Copies rows, selected by primary-key values, from a source table into a log table named after
 * the source with "_LOG" appended. On first use it builds the log table's metadata from a deep
 * copy of the source metadata, with five log columns placed ahead of the source columns, and
 * creates the table through ddlWriter. It also tries to create a matching "_SEQ" sequence,
 * remembering each attempted name in createdSequences. One INSERT ... SELECT then fills the log
 * row, using the sequence, SYSDATE and bound parameters. main runs this flow with fixed sample
 * connection settings, one key column and a note.
 */
package com.renletro.foundation.dbutil.log;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableDdlBuilder;
import com.renletro.foundation.dbutil.meta.TableDdlWriter;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.StringUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.apache.commons.collections.FastHashMap;

/**
 * 按主键把表中的记录连同日志信息写入对应日志表（表名加_LOG）的支持类。
 */
public class TableDataLogger {
    /**
     * Builds and runs the CREATE TABLE for a log table when none exists yet.
     */
    private static TableDdlWriter ddlWriter = new TableDdlBuilder();

    /**
     * This map is used as a set of upper-cased sequence names, with empty values, so each CREATE
     * SEQUENCE is attempted once per name in this class loader.
     */
    private static Map createdSequences = new FastHashMap();

    /**
     * 构造日志表中附加列的定义。
     */
    private static ColumnInfo newColumn(String columnName, int dataType, String typeName, int columnSize, int decimalDigits, String columnDefault, String nullable) {
        // decimalDigits is boxed because ColumnInfo stores it as an Integer.
        ColumnInfo c = new ColumnInfo();
        c.setColumnName(columnName);
        c.setDataType(dataType);
        c.setTypeName(typeName);
        c.setColumnSize(columnSize);
        c.setDecimalDigits(Integer.valueOf(decimalDigits));
        c.setColumnDefault(columnDefault);
        c.setNullable(nullable);
        return c;
    }

    /**
     * 用逗号拼接列名，表别名不为空时加上别名前缀。
     */
    private static String buildColumnList(ColumnInfo[] columns, String tableAlias) {
        // Null or empty columns give "", not null.
        if ((columns == null) || (columns.length == 0))
            return "";
        String columnList = null;
        for (ColumnInfo columnInfo : columns) {
            // The alias prefix is added before every name. For example, columns A and B with alias
            // "a" give "a.A,a.B", and with an empty alias they give "A,B".
            if (columnList == null)
                columnList = ((StringUtil.isEmpty(tableAlias) == true) ? "" : new StringBuilder(String.valueOf(tableAlias)).append(".").toString()) + columnInfo.getColumnName();
            else
                columnList = columnList + "," + ((StringUtil.isEmpty(tableAlias) == true) ? "" : new StringBuilder(String.valueOf(tableAlias)).append(".").toString()) + columnInfo.getColumnName();
        }
        return columnList;
    }

    public static void main(String[] args) throws IOException, ClassNotFoundException, SQLException {
        Class.forName("oracle.jdbc.driver.OracleDriver");
        Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@203.0.113.10:1555:appdb", "app_user", "YOUR_PASSWORD");
        String[] pkColumns = { "cola" };
        Object[] pkValues = { "b" };
        // loadTableInfo upper-cases the name and returns null when the table is not found; the
        // result may be the shared cached instance.
        TableMeta tableMeta = MetaDataHelper.loadTableInfo(conn, null, null, "log_temp");
        String archTableName = null;
        String note = "测试自动日志";
        if (StringUtil.isEmpty(archTableName) == true)
            archTableName = "log_temp" + "_LOG";
        // A null result here means the log table must be created.
        TableMeta archTableMeta = MetaDataHelper.loadTableInfo(conn, null, null, archTableName);
        if (tableMeta != null) {
            if (archTableMeta == null) {
                // The copy is changed rather than the original, so the cached source metadata
                // keeps its own columns and name.
                archTableMeta = (TableMeta) ClassUtils.deepCopy(tableMeta);
                archTableMeta.setTableName(archTableName);

                // Five log columns come first, then every source column in source order. The
                // INSERT ... SELECT below depends on this order.
                ColumnInfo[] newColumns = new ColumnInfo[5 + archTableMeta.getColumns().length];
                ColumnInfo tempColumn = newColumn("LOG_ID", Types.BIGINT, "NUMBER", 16, 0, null, "NO");
                newColumns[0] = tempColumn;

                tempColumn = newColumn("LOG_USER_ID", Types.BIGINT, "NUMBER", 8, 0, null, "NO");
                newColumns[1] = tempColumn;

                tempColumn = newColumn("LOG_TIME", Types.DATE, "DATE", 0, 0, null, "NO");
                newColumns[2] = tempColumn;

                tempColumn = newColumn("LOG_NOTE", Types.NVARCHAR, "NVARCHAR2", 255, 0, null, "NO");
                newColumns[3] = tempColumn;

                tempColumn = newColumn("LOG_MARK", Types.NVARCHAR, "NVARCHAR2", 34, 0, null, "YES");
                newColumns[4] = tempColumn;

                // Copies exactly the source column count, which is newColumns.length - 5, into the
                // slots after the five leading entries.
                System.arraycopy(archTableMeta.getColumns(), 0, newColumns, 5, newColumns.length - 5);
                archTableMeta.setColumns(newColumns);

                // The log table gets a single-column key on LOG_ID, and the constraint name is
                // taken from the log table's name.
                PrimaryKeyColumn logPkColumn = new PrimaryKeyColumn();
                logPkColumn.setColumnName("LOG_ID");
                logPkColumn.setPkName(archTableMeta.getTableName());
                archTableMeta.setPrimaryKeys(logPkColumn);

                ddlWriter.createTable(conn, archTableMeta);
            }
            // Names are upper-cased before the lookup, so "log_temp_LOG" and "LOG_TEMP_LOG" both
            // check the key "LOG_TEMP_LOG_SEQ".
            if (createdSequences.containsKey(new StringBuilder(String.valueOf(archTableMeta.getTableName())).append("_SEQ").toString().toUpperCase()) == false) {
                try {
                    // Any failure, such as the sequence already existing, is ignored, and the name
                    // is recorded as created either way.
                    QueryRunner.update(conn, "CREATE SEQUENCE " + archTableMeta.getTableName() + "_SEQ START WITH 1 INCREMENT BY 1 CACHE 20");
                } catch (Exception exception) {
                    // 忽略创建序列时的异常
                }

                createdSequences.put(new StringBuilder(String.valueOf(archTableMeta.getTableName())).append("_SEQ").toString().toUpperCase(), "");
            }
            // The select list must line up with the log column list. The sequence value, the first
            // parameter, SYSDATE, the second parameter and an empty mark fill the five leading
            // columns, then the source columns follow as alias a.
            String archInsertSql = "INSERT INTO " + archTableMeta.getTableName() + "(" + buildColumnList(archTableMeta.getColumns(), null) + ") SELECT " + archTableMeta.getTableName() + "_SEQ.NEXTVAL,?,SYSDATE,?,NULL," + buildColumnList(tableMeta.getColumns(), "a") + " FROM " + tableMeta.getTableName() + " a WHERE ";

            // Each key column adds one placeholder. {"cola","colb"} gives "a.cola=? AND a.colb=?",
            // and the values must be bound in the same order.
            String wherePart = null;
            for (int i = 0; i < pkColumns.length; ++i) {
                String fieldName = pkColumns[i];
                if (wherePart == null)
                    wherePart = "a." + fieldName + "=?";
                else
                    wherePart = wherePart + " AND a." + fieldName + "=?";
            }

            archInsertSql = archInsertSql + wherePart;
            // The parameters follow the placeholder order: the log user id, then the note, then
            // the key values. Here that is {0L, "测试自动日志", "b"}.
            Object[] logValues = new Object[2 + pkValues.length];
            logValues[0] = Long.valueOf(0L);
            logValues[1] = note;
            System.arraycopy(pkValues, 0, logValues, 2, pkValues.length);

            // Every source row matching the key gets one log row, and each row takes its own
            // sequence value.
            QueryRunner.update(conn, archInsertSql, logValues);
        }
    }
}
