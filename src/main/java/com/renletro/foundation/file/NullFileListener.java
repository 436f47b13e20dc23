/*
 * Change listener that ignores every call; FileMonitor.main registers it for the querys directory.
 */
package com.renletro.foundation.file;

import java.io.File;

/**
 * 空的文件变更监听器（不输出任何消息）
 * 
 */
final class NullFileListener implements FileChangeListener {
	@Override
	public final void onFileChanged(File file) {
	}
}
