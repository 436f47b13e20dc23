package com.renletro.foundation.file;

import java.io.File;

/**
 * 文件变更监听器定义
 * 
 */
public interface FileChangeListener {
	/**
	 * 文件被修改时的回调方法
	 * 
	 * @param file
	 *            文件句柄
	 */
	public abstract void onFileChanged(File file);
}
