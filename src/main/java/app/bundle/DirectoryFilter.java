/*
 * File filter that accepts only directories; the reader argument is ignored.
 */
package app.bundle;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

	DirectoryFilter(PackageReader reader)	{
	}

	@Override
	public final boolean accept(File file) {
		return file.isDirectory();
	}
}
