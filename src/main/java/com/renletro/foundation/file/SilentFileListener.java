/*
 * Change listener that ignores every call; FileMonitor.main registers it for the mappings
 * directory.
 */
package com.renletro.foundation.file;

import java.io.File;

/**
 * 哑文件变更监听器
 * 
 */
final class SilentFileListener implements FileChangeListener {
	@Override
	public final void onFileChanged(File file) {
	}
}
