/*
 * Builds SQL DDL text from TableMeta and ColumnInfo objects and runs it through QueryRunner.update
 * on the caller's connection. columnDefinition turns one column into "name type(size[,digits])
 * [DEFAULT x] NULL|NOT NULL". createTable and createTableWithColumns build their statements from
 * it. Names, type names and defaults go into the statement as stored, without quoting.
 */
package com.renletro.foundation.dbutil.meta;

import com.renletro.foundation.dbutil.QueryRunner;

import java.sql.Connection;
import java.sql.Types;

public final class TableDdlBuilder
	implements TableDdlWriter
{
	/**
	 * The size suffix follows the JDBC type code from getDataType, with a fallback on the type
	 * name nvarchar2 only; a null column yields an empty string.
	 */
	private static String columnDefinition(ColumnInfo column)
	{
		if (column == null)
			return "";

		String sql = column.getColumnName() + " " + column.getTypeName();

		switch (column.getDataType())
		{
			// 字符类型只需要长度
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				sql = sql + "(" + column.getColumnSize() + ")";
				break;
			// 固定精度和小数位数
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				sql = sql + "(" + column.getColumnSize();
				// For this group getDecimalDigits must be non-null, since intValue() is called on
				// it. Zero digits leave just the size: DECIMAL with size 10 and digits 2 gives
				// "DECIMAL(10,2)", and INTEGER with size 10 and digits 0 gives "INTEGER(10)".
				if (column.getDecimalDigits().intValue() > 0)
				{
					sql = sql + "," + column.getDecimalDigits();
				}
				sql = sql + ")";
				break;
			default:
				if ("nvarchar2".equalsIgnoreCase(column.getTypeName()))
				{
					sql = sql + "(" + column.getColumnSize() + ")";
				}
				break;
		}

		// The default is appended raw, so a string default must already carry its own quotes.
		if (column.getColumnDefault() != null)
		{
			sql = sql + " DEFAULT " + column.getColumnDefault();
		}
		// Only a nullable value equal to "YES" in any case gives NULL; anything else, including
		// null, gives NOT NULL. For example AMOUNT, DECIMAL, 10, 2, no default, "NO" gives "AMOUNT
		// DECIMAL(10,2) NOT NULL".
		if ("YES".equalsIgnoreCase(column.getNullable()))
		{
			sql = sql + " NULL";
		}
		else
		{
			sql = sql + " NOT NULL";
		}

		return sql;
	}

	@Override
	public final void createTable(Connection conn,TableMeta table)
	{
		String sql ;
		sql = "CREATE TABLE " + table.getTableName() + "(";

		ColumnInfo[]columns = table.getColumns();
		if (columns == null || columns.length == 0)
		{
			// 没有字段时不生成语句
			QueryRunner.update(conn, (String) null);
			return ;
		}
		// The counter only decides whether a comma precedes the definition, so columns keep their
		// array order.
		int i = 0;
		for (ColumnInfo column: columns)
		{
			if(i==0)
			{
				sql += columnDefinition(column);
			}
			else
			{
				sql += ","+columnDefinition(column);
			}
			i++;
		}

		// Key columns follow the column list as a table constraint, in the order of the key array.
		PrimaryKeyColumn[] keys = table.getPrimaryKeys();
		if (keys != null && keys.length > 0)
		{
			sql += ", PRIMARY KEY (";
			int m = 0;
			for (PrimaryKeyColumn key: keys)
			{
				if(m==0)
				{
					sql = sql + key.getColumnName();
				}else
				{
					sql = sql + "," + key.getColumnName();
				}
				m++;
			}
			sql = sql+")";
		}

		// Closes the parenthesis opened after the table name, giving for example "CREATE TABLE T(A
		// INTEGER(10) NOT NULL, PRIMARY KEY (A))".
		sql = sql+")";
		QueryRunner.update(conn, sql);
	}

	/**
	 * Issues one "ALTER TABLE name ADD definition" built from columns[0], so columns must hold at
	 * least one element or the array access throws.
	 */
	@Override
	public final void createTableWithColumns(Connection conn, TableMeta table, ColumnInfo[] columns,
			ColumnInfo[] changedColumns, ColumnInfo[] addedColumns)
	{
		String sql ;
		sql = "ALTER TABLE " + table.getTableName();
		// 只添加第一个字段
		for (int i=0;i<=0;i++)
		{
			ColumnInfo column = columns[0];
			sql = sql+" ADD "+ columnDefinition(column);
		}
		QueryRunner.update(conn, sql);
	}

}
