/*
 * Result of a database operation, fixed at construction: a success flag and the returned text.
 */
package com.valvalio.hnsp.mod.basic.pack;

public class DbBackPack {
	private boolean success;
	private String data;

	public DbBackPack(boolean success, String data) {
		this.success = success;
		this.data = data;
	}

	public boolean isOperationSuccess() {
		return success;
	}

	public String getData() {
		return data;
	}
}
