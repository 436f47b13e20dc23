/*
 * Running it only loads the database configuration for a fixed system code.
 */
package com.renletro.rdcp.install.common;

import codegen.ByteVector;

import java.util.HashMap;

public class NoClobDataHelper {

	static {
		new HashMap();
	}
	
	public static void main(String[] args) throws Exception {
		ByteVector.loadDatabaseConfig("CSYWXT");
	}
}
