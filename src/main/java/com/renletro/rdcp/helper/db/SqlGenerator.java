package com.renletro.rdcp.helper.db;

import java.util.List;

/**
 * Interface declare all functions that a sql generator will use
 *
 */
public interface SqlGenerator {
	
	/**
	 * List all tables
	 * @return list of tables
	 */
	public List listTables();
	
	/**
	 * Get all insert sql
	 * @param tableName      table to insert
	 * @return sql statement
	 */
	public String getAllInsertSql(String tableName);
	
	
	/**
	 * Get required insert sql
	 * @param tableName      table to insert
	 * @return sql statement
	 */
	public String getRequiredInsertSql(String tableName);
	
	
	/**
	 * Get the delete sql
	 * @param tableName      the table to delete row
	 * @return sql statement
	 */
	public String getDeleteSql(String tableName);
	
	/**
	 * Get the update sql
	 * @param tableName      the table need update
	 * @return sql statement
	 */
	public String getUpdateSql(String tableName);
	
	/**
	 * Get the select sql
	 * @param tableName     the table to query
	 * @return sql statement
	 */
	public String getSelectSql(String tableName);
	
	/**
	 * Format sql
	 * @param orgSql    original sql
	 * @return format sql
	 */
	public String formatSql(String orgSql);
}
