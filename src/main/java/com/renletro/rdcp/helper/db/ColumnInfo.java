/*
 * Holds one column row from the Oracle column query, filled by property name from that query's
 * aliases.
 */
package com.renletro.rdcp.helper.db;

public class ColumnInfo {
	
	private String tableName;

	/**
    * 字段名
    */
	private String name;

	/**
    * 是否主键
    */
	private String pk;

	/**
    * 是否可为空
    */
	private String nullable;

	/**
    * 字段说明
    */
	private String comments;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

}
