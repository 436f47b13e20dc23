/*
 * Runs a query and maps its result either to an instance of a named class or through
 * BeanResultHandler. When a "table" attribute is present, the query is generated instead: a SELECT
 * of all the table's columns, filtered by its primary-key columns, built from table metadata. That
 * text goes through the config's parseSql and replaces the incoming query arguments. If a "var"
 * attribute is set, the result is also stored under that key in the context extras.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;

public class BeanQueryExecutor implements QueryExecutor
{

	public BeanQueryExecutor()
	{
	}

	// Builds a SELECT of all columns, filtered by the primary key columns when the table has any
	private static String buildSelectSql(String tableName) {
		TableMeta tableMeta = MetaDataHelper.getTableInfo(null, null, tableName);
		ColumnInfo[] columns = tableMeta.getColumns();

		StringBuilder sql = new StringBuilder();
		int index = 0;

		sql.append("SELECT ");

		for (ColumnInfo column : columns)
		{
			if (index > 0)
			{
				sql.append(",");
			}
			sql.append(column.getColumnName());
			index++;
		}
		sql.append(" FROM ").append(tableName);
		PrimaryKeyColumn[] pks = tableMeta.getPrimaryKeys();
		// A table without primary keys gets no WHERE clause, so the query covers every row.
		if (pks == null || pks.length == 0) {
			return sql.toString();
		}

		AutoSqlGenerator gen = new AutoSqlGenerator();
		sql.append(" WHERE ");
		index = 0;
		for (PrimaryKeyColumn pk : pks){
			if (index > 0)
			{
				sql.append(" AND ");
			}
			ColumnInfo col = tableMeta.getColumn(pk.getColumnName());
			// Each key column adds a bracketed placeholder, e.g. " USER_ID=[user_id T]", where T
			// is AutoSqlGenerator.sqlType of the column's data type and decimal digits. The
			// bracket text is left for parseSql to handle.
			sql.append(" ").append(pk.getColumnName()).append("=[")
					.append(pk.getColumnName().toLowerCase()).append(" ")
					.append(AutoSqlGenerator.sqlType(col.getDataType(), col.getDecimalDigits()))
					.append("]");
			index++;
		}
		
		return sql.toString();
	}

	public static void main(String[] args)
	{
		BeanQueryExecutor executor = new BeanQueryExecutor();
		String tableName = "SYS_P_USER";
		// Prints the statement generated for a sample table name, which needs working table
		// metadata.
		String sql = buildSelectSql(tableName);
		System.out.println(sql);
	}

	@Override
	public final Object execute(QueryArgs queryArgs, QueryContext context) throws ClassNotFoundException
	{
		String className = context.getStringAttr("class");
		String table = context.getStringAttr("table");
		String var = context.getStringAttr("var");
		
		if (!StringUtil.isEmpty(table))
		{
			String sql = buildSelectSql(table);
			// The generated text is parsed with the context extras and context, and its result
			// replaces the queryArgs passed in.
			queryArgs = context.getConfig().parseSql(sql,context.getExtras(),context);
		}
		
		Object result;
		if (!StringUtil.isEmpty(className))
		{
			// The class name is trimmed before loading, and a name that cannot be loaded ends in
			// ClassNotFoundException, as declared.
			result = QueryRunner.queryBean(queryArgs.getName(), queryArgs.getValues(), ClassUtils.loadClass(className.trim()));
		}
		else
		{
			result = QueryRunner.query(queryArgs.getName(), queryArgs.getValues(), new BeanResultHandler(this));
		}
		if (!StringUtil.isEmpty(var))
		{
			// The result is stored even when it is null.
			context.getExtras().put(var, result);
		}
		return result;
	}

	@Override
	public final String getName()
	{
		return "bean";
	}
}
