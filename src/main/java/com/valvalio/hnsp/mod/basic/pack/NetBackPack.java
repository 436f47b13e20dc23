/*
 * Result of a network request, fixed at construction: whether it connected successfully, and the
 * returned text.
 */
package com.valvalio.hnsp.mod.basic.pack;

public class NetBackPack {
	private boolean success;
	private String data;

	public NetBackPack(boolean success, String data) {
		this.success = success;
		this.data = data;
	}

	public boolean isConnectsuccess() {
		return success;
	}

	public String getData() {
		return data;
	}
}
