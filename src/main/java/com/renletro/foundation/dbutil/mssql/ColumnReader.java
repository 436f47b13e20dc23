/*
 * Turns the result set of an sp_columns call into an array of ColumnInfo for the table given at
 * construction. Each row is copied field by field, while the catalog and table name come from the
 * TableMeta rather than the row. The JDBC type code is worked out from the type name, size and
 * scale through TypeMapping. TableMetaLoader creates one for each table it loads.
 */
package com.renletro.foundation.dbutil.mssql;

import com.renletro.foundation.dbutil.CallableHandler;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.foundation.dbutil.meta.TypeMapping;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 在当前表上读取字段信息
 */
final class ColumnReader
    implements CallableHandler
{
    /**
     * Supplies the catalog and table name set on every column read.
     */
    private final TableMeta table;

    ColumnReader(MsSqlMetaDataHelper helper,TableMeta table)
    {
        this.table = table;

    }

    @Override
    public final Object call(CallableStatement st) throws SQLException
    {
        // A null result set yields an empty array rather than null.
        ResultSet rs = st.getResultSet();

        List<ColumnInfo> cols = new ArrayList<ColumnInfo>();

        // Uses the same dialect value 2 that MsSqlPagingExecutor.getDialectId returns.
        final TypeMapping typeMap = TypeMapping.forDatabaseType(2);

        while (rs != null && rs.next())
        {
            ColumnInfo col = new ColumnInfo();
            col.setColumnName(rs.getString("COLUMN_NAME"));
            col.setTypeName(rs.getString("TYPE_NAME"));
            // getInt returns 0 when the column is SQL NULL, so a missing scale or length becomes
            // 0.
            col.setDecimalDigits(rs.getInt("SCALE"));
            col.setColumnSize(rs.getInt("LENGTH"));
            col.setSqlDataType(rs.getInt("SQL_DATA_TYPE"));
            col.setSqlDatetimeSub(rs.getInt("SQL_DATETIME_SUB"));
            col.setNumPrecRadix(rs.getInt("RADIX"));
            col.setCharOctetLength(rs.getInt("CHAR_OCTET_LENGTH"));
            col.setNullable(rs.getString("IS_NULLABLE"));
            col.setRemarks(rs.getString("REMARKS"));

            col.setCatalog(table.getQualifier());
            col.setTableName(table.getTableName());
            col.setSchema(rs.getString("TABLE_OWNER"));
            // Must run after the type name, size and scale are set, because it reads them back
            // through the getters.
            col.setDataType(typeMap.toSqlType(col.getTypeName(), col.getColumnSize(), col
                .getDecimalDigits()));

            cols.add(col);
        }

        // Columns keep the order in which the procedure returned them.
        return cols.toArray(new ColumnInfo[cols.size()]);
    }
}
