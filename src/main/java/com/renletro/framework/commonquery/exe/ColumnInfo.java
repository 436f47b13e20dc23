/*
 * Holds one column's name, alias, JDBC type and batch settings, with batch starting false.
 * toString prints all five fields inside brackets.
 */
package com.renletro.framework.commonquery.exe;

final class ColumnInfo {
	String name, alias;
	int type;
	String batchKey;
	boolean batch;

	private ColumnInfo(final AutoUpdateExecutor executor) {
		this.batch = false;
	}

	ColumnInfo(final AutoUpdateExecutor executor, final byte marker) {
		this(executor);
	}
	
	@Override
	public final String toString() {
		return "[name: " + name + ", alias: " + alias +
				", type: " + type + ", batch:" + batch + ", batchkey: " + batchKey + "]";
	}
}
