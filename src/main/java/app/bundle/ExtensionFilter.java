/*
 * Filters files for a PackageReader. It rejects an .ini file named after its parent directory, or
 * after that name plus .custom. It also rejects any file whose extension matches one of the
 * reader's excludedExtensions, ignoring case. Both accept overloads apply the same rule, one
 * taking a File and one a directory plus a name.
 */
package app.bundle;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

final class ExtensionFilter implements IOFileFilter {
	/**
	 * The exclusion list is read on every call, so changes the reader makes to it later still
	 * apply.
	 */
	private PackageReader owner;

	ExtensionFilter(PackageReader reader)	{
		this.owner = reader;
	}

	public final boolean accept(File file) {
		String fileName = FilenameUtils.getBaseName(file.getName());
		String extension = FilenameUtils.getExtension(file.getName());
		
		// For example, config/config.ini and config/config.custom.ini are rejected, but
		// config/other.ini passes unless ini is excluded.
		if ("ini".equalsIgnoreCase(extension)
				&& (file.getParentFile().getName().equals(fileName) 
						|| (file.getParentFile().getName() + ".custom").equals(fileName))) {
			return false;
		}
		
		for(Iterator it = this.owner.excludedExtensions.iterator();it.hasNext();) {
			if(extension.equalsIgnoreCase((String) it.next())) return false;
		}
		
		return true;
	}

	public final boolean accept(File dir, String name) {
		String fileName = FilenameUtils.getBaseName(name);
		String extension = FilenameUtils.getExtension(name);

		if ("ini".equalsIgnoreCase(extension)
				&& (dir.getName().equals(fileName) 
						|| (dir.getName() + ".custom").equals(fileName))) {
			return false;
		}
		
		for(Iterator it = this.owner.excludedExtensions.iterator();it.hasNext();) {
			if(extension.equalsIgnoreCase((String) it.next())) return false;
		}
		
		return true;
	}
}
