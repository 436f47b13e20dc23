/*
 * Directory filter for Commons IO listings that descends into every directory except those named
 * .svn; in the one-argument form, plain files always pass.
 */
package com.renletro.foundation.file;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * <p>
 * SVN排除过滤器。
 * </p>
 * 
 */
final class SvnExcludingFilter implements IOFileFilter {
	public final boolean accept(File file) {
		return (file.isFile())
				|| (!".svn".equals(file.getName()));
	}

	public final boolean accept(File dir, String name) {
		return !".svn".equals(name);
	}
}
