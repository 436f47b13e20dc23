/*
 * Commons IO filter used when listing a watched directory. A file passes when the extension list
 * is null or empty, or its lowercase name ends with one of the listed extensions, and it either
 * has no snapshot or its snapshot reports a change. Both accept forms apply the same test; the
 * two-argument form first builds the File from dir and name.
 */
package com.renletro.foundation.file;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * <p>
 * 变更文件过滤器。
 * </p>
 * 
 * 
 */
final class ChangedFileFilter implements IOFileFilter {
	private final List extensions;

	ChangedFileFilter(MonitorLoop loop, List extensions) {
		this.extensions = extensions;
	}

	public final boolean accept(File file) {
		// An empty list places no restriction on the name. For example, [".xml"] accepts Query.XML
		// but rejects notes.txt.
		if (this.extensions != null && !this.extensions.isEmpty()) {
			boolean matched = false;
			Iterator iterator;

			for (iterator = this.extensions.iterator(); iterator
					.hasNext();) {
				if ((file.getName().toLowerCase()).endsWith((String) iterator.next())) {
					matched = true;
					break;
				}
			}
			if (!matched) {
				return false;
			}
		}

		FileSnapshot snapshot = (FileSnapshot) FileMonitor.fileSnapshots
				.get(file.getAbsolutePath().replace('\\', '/'));
		// A missing snapshot means the file has not been reported yet, so it counts as changed;
		// ChangeNotifier creates the snapshot afterwards.
		return snapshot == null || snapshot.isChanged(file);
	}

	public final boolean accept(File dir, String name) {
		File file = new File(dir, name);
		if (this.extensions != null && !this.extensions.isEmpty()) {
			boolean matched = false;
			Iterator iterator;

			for (iterator = this.extensions.iterator(); iterator
					.hasNext();) {
				if (((name.toLowerCase()).endsWith((String) iterator.next()))) {
					matched = true;
					break;
				}
			}
			if (!matched) {
				return false;
			}
		}

		FileSnapshot snapshot = (FileSnapshot) FileMonitor.fileSnapshots
				.get(file.getAbsolutePath().replace('\\', '/'));
		return snapshot == null || snapshot.isChanged(file);
	}
}
