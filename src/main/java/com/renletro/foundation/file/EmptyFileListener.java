/*
 * Change listener that ignores every call; FileMonitor.main registers it for template files.
 */
package com.renletro.foundation.file;

import java.io.File;

/**
 * 空文件变更监听器
 * 
 */
final class EmptyFileListener implements FileChangeListener {
	@Override
	public final void onFileChanged(File file) {
	}
}
