package com.renletro.foundation.file;

import java.io.File;

/**
 * <p>
 * 监听器入口定义
 * </p>
 * 
 */
final class ListenerEntry {
	/** 监听文件或目录 */
	private File file = null;

	/** 监听文件或目录文件变化的扩展名 */
	private String[] extensions = null;

	/** 监听器实例 */
	private FileChangeListener listener = null;

	/**
	 * 构造监听器入口定义
	 * 
	 * @param file
	 *            监听文件或目录
	 * @param extensions
	 *            监听文件或目录文件变化的扩展名
	 * @param listener
	 *            监听器实例
	 */
	public ListenerEntry(File file, String[] extensions, FileChangeListener listener) {
		// The array is stored without a copy, so later changes by the caller show here.
		this.file = file;
		this.extensions = extensions;
		this.listener = listener;
	}

	/**
	 * 获取文件变更监听器
	 * 
	 * @return 文件变更监听器
	 */
	public final FileChangeListener getListener() {
		return this.listener;
	}

	/**
	 * 是否匹配监听的扩展名
	 * 
	 * @param extension
	 *            要判断的扩展名
	 * @return 如果扩展名匹配则为true;否则为false
	 */
	public final boolean matchesExtension(String extension) {
		// A null array accepts every extension, while an empty array matches none. addListener
		// with no extensions passes an empty array. "xml" matches both ".xml" and ".XML".
		if (this.extensions != null) {
			for (String candidate : this.extensions) {
				// 注册时的扩展名可以不带前导的点
				if (candidate.equalsIgnoreCase(extension)
						|| ("." + candidate).equalsIgnoreCase(extension)) {
					return true;
				}
			}
			return false;
		}

		return true;
	}

	/**
	 * 是否与指定的文件路径和监听器匹配
	 * 
	 * @param path
	 *            文件路径
	 * @param listener
	 *            文件变更监听器
	 * @return 匹配则返回true;否则返回false
	 */
	public final boolean matchesFile(String path, FileChangeListener listener) {
		// All four values must be non-null. The stored file's absolute path must equal path
		// exactly, and the listeners are compared with equals.
		return (path != null)
				&& (listener != null)
				&& (this.file != null)
				&& (this.listener != null)
				&& (((path.equals(this.file.getAbsolutePath())) && (listener
						.equals(this.listener))));
	}
}
