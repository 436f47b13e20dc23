/*
 * Passes file-monitor change events to PackageManager, which rereads the changed package file into
 * its registry.
 */
package app.bundle;

import com.renletro.foundation.file.FileChangeListener;

import java.io.File;

final class DirectoryChangeListener implements FileChangeListener {
	
	@Override
	public final void onFileChanged(File modulePackage) {
		PackageManager.loadPackageFile(modulePackage);
	}
}
