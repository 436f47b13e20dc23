/*
 * Runs on the monitor executor for one batch of changed files. For each file with no snapshot, or
 * whose snapshot reports a change, it creates or refreshes the snapshot. It then calls
 * onFileChanged on each registration whose extension check accepts the file's extension. Files
 * whose snapshot shows no change are skipped, so a file queued twice is reported once.
 */
package com.renletro.foundation.file;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 变化通知器，即说明哪些文件发生了变化
 * </p>
 * 
 * 
 */
final class ChangeNotifier implements Runnable {
	private final Collection changedFiles;
	private final List registrations;

	ChangeNotifier(MonitorLoop loop, Collection changedFiles, List registrations) {
		this.changedFiles = changedFiles;
		this.registrations = registrations;
	}

	@Override
	public final void run() {
		Iterator fileIterator = this.changedFiles.iterator();
		while (fileIterator.hasNext()) {
			File file = (File) fileIterator.next();
			// Snapshot keys use forward slashes, the same form that ChangedFileFilter and
			// MonitorLoop look up.
			String path = file.getAbsolutePath().replace('\\', '/');
			FileSnapshot snapshot = (FileSnapshot) FileMonitor.fileSnapshots.get(path);
			// The snapshot is refreshed before any listener runs, so a listener that throws does
			// not cause the file to be reported again.
			if (!(snapshot != null && !snapshot.isChanged(file))) {
				if (snapshot == null)
					FileMonitor.fileSnapshots.put(path,
							new FileSnapshot(file));
				else {
					snapshot.snapshot(file);
				}

				String extension = NameUtil.getFileExtension(file.getName());
				Iterator entryIterator = this.registrations.iterator();
				while (entryIterator.hasNext()) {
					ListenerEntry entry;
					if ((entry = (ListenerEntry) entryIterator.next())
							.matchesExtension(extension))

						try {
							entry.getListener().onFileChanged(file);
						} catch (Exception e) {
							FileMonitor.log.error("处理文件失败", e);
						}

					try {
						// The 20 ms pause follows every registration checked, matched or not.
						Thread.sleep(20L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
