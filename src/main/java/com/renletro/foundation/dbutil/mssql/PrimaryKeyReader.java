/*
 * Turns the result set of an sp_pkeys call into an array of PrimaryKeyColumn, one per row in the
 * procedure's order. Each holds the column name and the key constraint name. TableMetaLoader runs
 * it after the columns are read.
 */
package com.renletro.foundation.dbutil.mssql;

import com.renletro.foundation.dbutil.CallableHandler;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableMeta;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 对表上主键信息的Reader
 */
final class PrimaryKeyReader implements CallableHandler
{
    private final TableMeta table;

    PrimaryKeyReader(MsSqlMetaDataHelper helper,TableMeta table)
    {
        this.table = table;
    }

    @Override
    public final Object call(CallableStatement st) throws SQLException
    {
        List<PrimaryKeyColumn> keys = new ArrayList<PrimaryKeyColumn>();
        ResultSet rs = st.getResultSet();
        // A null result set yields an empty array, which TableDdlBuilder treats as having no
        // primary key clause.
        while (rs != null && rs.next())
        {
            PrimaryKeyColumn key = new PrimaryKeyColumn();
            key.setColumnName(rs.getString("COLUMN_NAME"));
            rs.getShort("KEY_SEQ");
            key.setPkName(rs.getString("PK_NAME"));

            keys.add(key);
        }
        return keys.toArray(new PrimaryKeyColumn[keys.size()]);
    }
}
