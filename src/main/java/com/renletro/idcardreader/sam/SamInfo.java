/*
 * Holds a module's name; setName returns the object so calls can chain.
 */
package com.renletro.idcardreader.sam;

public final class SamInfo {

	private String name;

	public final SamInfo setName(String name) {
		this.name = name;
		return this;
	}

	public final String getName() {
		return name;
	}

}
