/*
 * Module scanning skips a file when it is null or when its trimmed name is .svn in any letter
 * case.
 */
package com.renletro.module.scan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class IgnoredFiles {
	
	private static List ignoredNames = new ArrayList();

	static {
		ignoredNames.add(".SVN");
	}

	public static boolean isIgnored(File file) {
		return file == null ? true : ignoredNames.contains(file.getName().toUpperCase().trim());
	}
}
