package com.renletro.foundation.file;

import java.io.File;

/**
 * <p>
 * 文件快照，用于跟踪文件使用状态(跟踪文件是否发生变化)
 * </p>
 * 
 */
public final class FileSnapshot {
	/**
	 * 文件最近一次的修改时间
	 */
	private long lastModified = -1l;

	/**
	 * 文件大小
	 */
	private long length = -1l;

	/**
	 * 根据目标文件构造文件快照
	 * 
	 * @param file
	 *            目标文件
	 */
	FileSnapshot(File file) {
		this.snapshot(file);
	}

	/**
	 * 对文件状态进行快照
	 * 
	 * @param file
	 *            目标文件
	 * @return 文件快照的引用
	 */
	final FileSnapshot snapshot(File file) {
		// A null file keeps the -1 values, so any existing file later counts as changed.
		if (file != null) {
			this.lastModified = file.lastModified();
			this.length = file.length();
			file.getAbsolutePath();
		}

		return this;
	}

	/**
	 * 是否发生修改
	 * 
	 * @param file
	 *            目标文件
	 * @return 发生修改则返回true;否则返回false
	 */
	final boolean isChanged(File file) {
		// Changed if modified after the recorded time, or if a positive recorded length differs. A
		// recorded length of 0 turns off the size check, so an empty file that grows is caught
		// only by its timestamp.
		return (file != null)
				&& ((file.lastModified() > this.lastModified)
						|| (this.length > 0l) && (file.length() != this.length));
	}
}
