/*
 * Polling watcher that FileMonitor runs on its own thread when the native watch service cannot be
 * started. After each poll interval it holds the listeners lock and walks a copy of the keys. For
 * each key it collects the new or changed files and passes them, with the key's registrations, to
 * a ChangeNotifier on the shared executor. The loop runs until stopped is set, which only finalize
 * does.
 */
package com.renletro.foundation.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * <p>
 * 轮询文件监听循环器(线程)
 * </p>
 * 
 * 
 */
final class MonitorLoop implements Runnable {
	/** 停止标志 */
	private boolean stopped = false;

	/**
	 * The stop flag is set under the listeners lock, so a pass in progress completes before the
	 * flag changes.
	 */
	@Override
	protected final void finalize() {
		synchronized (FileMonitor.listeners) {
			FileMonitor.log.debug("销毁文件监听器");
			this.stopped = true;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final void run() {
		SvnExcludingFilter dirFilter = new SvnExcludingFilter();
		Thread.currentThread().setName("File-Monitor-Java");
		while (!this.stopped) {
			try {
				// Intervals below one second are raised to 1000 ms, e.g. 200 gives one second and
				// 5000 gives five seconds.
				Thread.sleep(FileMonitor.pollInterval < 1000l ? 1000l
						: FileMonitor.pollInterval);
			} catch (Exception e) {
			}
			// Checked again after sleeping, so a stop during the wait skips the pass.
			if (this.stopped) {
				break;
			}

			synchronized (FileMonitor.listeners) {
				try {
					for (Iterator<?> entryIterator = new HashMap(FileMonitor.listeners)
							.entrySet().iterator(); entryIterator.hasNext();) {
						Map.Entry entry;
						File target;
						if (!((target = (PathFilter) (entry = (Map.Entry) entryIterator
								.next()).getKey()) instanceof RegexPath)) {
							List entries = (List) entry.getValue();
							if ((target.exists())) {
								boolean ignored = false;
								for (Iterator ignoredIterator = FileMonitor.ignoredPaths
										.iterator(); ignoredIterator.hasNext();) {
									String ignoredPath = (String) ignoredIterator.next();
									// Ignored prefixes are compared against the slash-normalised
									// absolute path, so they must use forward slashes.
									if (target.getAbsolutePath()
											.replace('\\', '/')
											.startsWith(ignoredPath)) {
										ignored = true;
										break;
									}
								}

								if (!ignored) {
									Collection changed = null;
									// A file key is checked against its own snapshot. A directory
									// key is listed recursively with the key's extensions, and
									// .svn folders are left out.
									if (target.isFile()) {
										FileSnapshot snapshot;
										if ((snapshot = (FileSnapshot) FileMonitor.fileSnapshots
												.get(target.getAbsolutePath()
														.replace('\\', '/'))) == null
												|| (snapshot.isChanged(target))) {
											changed = new ArrayList();
											changed.add(target);
										}
									} else {
										IOFileFilter fileFilter = new ChangedFileFilter(
												this,
												(List) FileMonitor.extensionFilters
														.get(target));
										changed = FileUtils.listFiles(target,
												fileFilter, dirFilter);
									}

									if (changed != null) {
										ChangeNotifier notifier = new ChangeNotifier(
												this, changed, entries);
										FileMonitor.executor.execute(notifier);
									}
									// The 100 ms pause per key happens inside the lock, so
									// addListener and removeListener wait for the whole pass.
									Thread.sleep(100l);
								}
							}
						}
					}
				} catch (Throwable e) {
					FileMonitor.log.error("文件监听失败", e);
				}
			}
		}
	}
}
