/*
 * Builds a TableMeta from the first row of an sp_tables result, then runs sp_columns and sp_pkeys
 * for that table on the same connection. ColumnReader fills in the columns and PrimaryKeyReader
 * the keys. The connection kept from construction lets these nested calls run inside the outer
 * handler. MsSqlMetaDataHelper.findTable creates one per lookup.
 */
package com.renletro.foundation.dbutil.mssql;

import com.renletro.foundation.dbutil.CallableHandler;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableMeta;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Read meta data from callable statement
 */
final class TableMetaLoader
    implements CallableHandler
{
    private MsSqlMetaDataHelper helper;

    /**
     * The connection must stay open until call returns, since both nested procedure calls use it.
     */
    TableMetaLoader(MsSqlMetaDataHelper helper,final Connection conn)
    {
        this.helper = helper;
        this.connection=conn;

    }

    /**
     * Call it and get the table info
     */
    @Override
    public final Object call(CallableStatement st) throws SQLException
    {

        ResultSet rs = st.getResultSet();
        TableMeta tableMeta = null;
        // Only the first row is used; with no row the result is null and neither nested query
        // runs.
        if (rs != null && rs.next())
        {
            tableMeta = new TableMeta();
            tableMeta.setTableName(rs.getString("TABLE_NAME"));
            tableMeta.setQualifier(rs.getString("TABLE_QUALIFIER"));
            tableMeta.setOwner(rs.getString("TABLE_OWNER"));

            String tableType = rs.getString("TABLE_TYPE");
            String remark = rs.getString("REMARKS");

            // The nested calls use the table name read from the row. ColumnReader reads the
            // qualifier and name from tableMeta, so those must be set before this call.
            ColumnInfo[] cols = (ColumnInfo[]) QueryRunner.callProcedure(connection, "exec sp_columns  ?", new Object[] { tableMeta.getTableName() }, new ColumnReader(helper, tableMeta));
            tableMeta.setColumns(cols);

            PrimaryKeyColumn[] keys = (PrimaryKeyColumn[]) QueryRunner.callProcedure(connection, "exec sp_pkeys ?", new Object[] { tableMeta.getTableName() }, new PrimaryKeyReader(helper, tableMeta));
            tableMeta.setPrimaryKeys(keys);
        }

        return tableMeta;

    }
    /**
     * Shared by both nested procedure calls in call.
     */
    private final Connection connection;
}
