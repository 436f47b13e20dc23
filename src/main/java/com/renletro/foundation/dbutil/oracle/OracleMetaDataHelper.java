/*
 * Reads the current schema's tables, columns and primary keys from Oracle's USER_ data dictionary
 * views into TableMeta beans. main loads every table into a shared map keyed by upper-cased table
 * name, then lets the column and key handlers attach their rows to those entries, and prints the
 * map. loadTableMeta does the same for one table, setting arrays from the array handlers instead
 * of filling a map.
 */
package com.renletro.foundation.dbutil.oracle;

import config.ConfigParser;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableMeta;

import java.sql.Connection;

import org.apache.commons.collections.FastHashMap;
import org.apache.commons.logging.LogFactory;

/**
 * 用于数据库中数据对象的反向映射读取.
 * 
 */
public class OracleMetaDataHelper {

	public OracleMetaDataHelper() {
		LogFactory.getLog(OracleMetaDataHelper.class);
	}

	/**
	 * 读取当前用户下所有表、列及主键信息并输出.
	 */
	public static void main(String[] args) {

		final OracleMetaDataHelper helper = new OracleMetaDataHelper();
		final FastHashMap tables = new FastHashMap();

		// 查询表,主键和列的信息
		QueryRunner.query(null, "SELECT * FROM USER_TABLES WHERE 1=1", new TableRowHandler(helper, tables));
		// Runs after the table query because the column handler stores only groups whose table
		// already has a map entry. Ordering by table name keeps each table's columns consecutive,
		// as the handler needs. The aliases match ColumnInfo properties; a null scale becomes 0
		// and nullable 'Y' becomes 'YES'.
		QueryRunner.query(null,
				"SELECT a.COLUMN_NAME AS column_Name,       a.DATA_TYPE      AS type_Name,       a.DATA_LENGTH    AS column_Size,       (CASE WHEN a.DATA_SCALE IS NULL THEN 0 ELSE a.DATA_SCALE END)     AS decimal_Digits,       (CASE WHEN a.NULLABLE='Y' THEN 'YES' ELSE 'NO' END)       AS is_NullAble,       b.COMMENTS       AS remarks,       b.TABLE_NAME     AS TABLE_NAME  FROM USER_TAB_COLUMNS a, USER_COL_COMMENTS b WHERE a.COLUMN_NAME = b.COLUMN_NAME   AND a.TABLE_NAME = b.TABLE_NAME ORDER BY a.TABLE_NAME ASC",
				new ColumnRowHandler(helper, tables));
		// Ordered by table name so the key handler sees each table's rows together; only
		// constraints of type 'P' are included.
		QueryRunner.query(null,
				"SELECT OWNER AS OWNER, CONSTRAINT_NAME AS pk_Name, TABLE_NAME AS table_Name, COLUMN_NAME AS column_Name, POSITION AS key_Seq FROM USER_CONS_COLUMNS WHERE 1=1 AND CONSTRAINT_NAME IN (SELECT CONSTRAINT_NAME FROM USER_CONSTRAINTS WHERE CONSTRAINT_TYPE = 'P') ORDER BY TABLE_NAME ASC",
				new PrimaryKeyRowHandler(helper, tables));

		System.out.println(ConfigParser.format(tables));
	}

	/**
	 * 读取单个表的元数据，包括列和主键信息.
	 */
	public final TableMeta loadTableMeta(Connection connection, String table) {

		TableMeta tableMeta = (TableMeta) QueryRunner.queryBean(connection, "SELECT * FROM USER_TABLES WHERE 1=1 AND TABLE_NAME=?", new Object[] { table }, TableMeta.class);

		// When queryBean gives null, the column and key queries are skipped and null is returned.
		if (tableMeta != null) {

			// 查询 列对象
			tableMeta.setColumns((ColumnInfo[]) QueryRunner.query(connection,
					"SELECT a.COLUMN_NAME AS column_Name,       a.DATA_TYPE      AS type_Name,       a.DATA_LENGTH    AS column_Size,       (CASE WHEN a.DATA_SCALE IS NULL THEN 0 ELSE a.DATA_SCALE END)     AS decimal_Digits,       (CASE WHEN a.NULLABLE='Y' THEN 'YES' ELSE 'NO' END)       AS is_NullAble,       b.COMMENTS       AS remarks,       b.TABLE_NAME     AS TABLE_NAME  FROM USER_TAB_COLUMNS a, USER_COL_COMMENTS b WHERE a.COLUMN_NAME = b.COLUMN_NAME   AND a.TABLE_NAME = b.TABLE_NAME AND a.TABLE_NAME = ?",
					new Object[] { tableMeta.getTableName() }, new ColumnArrayHandler(this)));

			// 查询主键对象
			tableMeta.setPrimaryKeys((PrimaryKeyColumn[]) QueryRunner.query(connection, "SELECT OWNER AS OWNER, CONSTRAINT_NAME AS pk_Name, TABLE_NAME AS table_Name, COLUMN_NAME AS column_Name, POSITION AS key_Seq FROM USER_CONS_COLUMNS WHERE 1=1 AND CONSTRAINT_NAME = (SELECT CONSTRAINT_NAME FROM USER_CONSTRAINTS WHERE TABLE_NAME = ? AND CONSTRAINT_TYPE = 'P')",
					new Object[] { tableMeta.getTableName() }, new PrimaryKeyArrayHandler(this)));
		}
		return tableMeta;
	}
}
