/*
 * Holds one listTables row: a table's name and its comment, filled by property name.
 */
package com.renletro.rdcp.helper.db;

public class TableInfo {
	private String name;

	private String comments;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getComments() {
		return comments;
	}

	public final void setComments(String comments) {
		this.comments = comments;
	}
}
