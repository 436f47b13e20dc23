/*
 * Declares an empty entry point that does nothing when run.
 */
package com.renletro.module;

public class ModuleCore {

	public static void main(String[] args) {
	}

}
