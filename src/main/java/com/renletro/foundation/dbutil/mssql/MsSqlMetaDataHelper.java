/*
 * Loads a TableMeta for a named table by calling sp_tables, with TableMetaLoader chaining
 * sp_columns and sp_pkeys on the same connection. main is a standalone query of sys.columns joined
 * to sys.types that prints each row's name column.
 */
package com.renletro.foundation.dbutil.mssql;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.meta.TableMeta;

import java.sql.Connection;

import org.apache.commons.logging.LogFactory;

/**
 * 提供数据库表结构查询的方法
 */
public class MsSqlMetaDataHelper
{
	public MsSqlMetaDataHelper()
	{
		LogFactory.getLog(getClass());
	}
	
	public static void main(String[] args)
	{
		MsSqlMetaDataHelper helper = new MsSqlMetaDataHelper();
		helper.getClass();
		// This QueryRunner.query overload takes no connection argument; TableNamePrinter prints
		// the name column of each row.
		QueryRunner.query(
				"SELECT     SCHEMA_NAME(t.schema_id) AS type_schema    ,t.name AS type_name    ,t.is_user_defined    ,t.is_assembly_type,c.* FROM sys.columns AS c JOIN sys.types AS t ON c.user_type_id=t.user_type_id"
				,new TableNamePrinter());
	}
	
    /**
     * 根据表名查询表的结构信息
     */
	public final TableMeta findTable(Connection conn,final String tableName)
	{
		// The table name is bound as the procedure's only parameter; the result is null when
		// sp_tables returns no row.
		return (TableMeta) QueryRunner.callProcedure(conn ,"exec sp_tables  ? " ,new String[]{tableName},new TableMetaLoader(this,conn));
	}
	
	
}
