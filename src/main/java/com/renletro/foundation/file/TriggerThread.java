/*
 * Daemon loop that takes settled files from the watcher's trigger queue one at a time and, under
 * the FileMonitor.listeners lock, checks each registered path filter against the file. A file
 * passes a filter when no ignored path is a prefix of it, the filter matches its path, and the
 * filter either has no extension list or lists the file's extension. Each passing filter's
 * listener list is handed to the executor as a TriggerTask, so listeners run off this thread.
 */
package com.renletro.foundation.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TriggerThread extends Thread {
    NativeFileWatcher watcher;

    TriggerThread(NativeFileWatcher watcher) {
        this.watcher = watcher;
        this.setName("NativeFileMonitor-Trigger-Thread");
        this.setDaemon(true);
    }

    @Override
    public final void run() {
        File file = null;
        while (true) {
            try {
                synchronized (this.watcher.triggerQueue) {
                    while (this.watcher.triggerQueue.size() == 0) {
                        this.watcher.triggerQueue.wait();
                    }
                    // The oldest entry is taken first, which keeps files in the order
                    // CheckerThread queued them.
                    file = (File) this.watcher.triggerQueue.remove(0);
                }

                if (file == null)
                    continue;

                String path = file.getAbsolutePath();

                synchronized (FileMonitor.listeners) {
                    Set entries = FileMonitor.listeners.entrySet();

                    for (Iterator itr = entries.iterator(); itr.hasNext();)
                    {
                        Map.Entry e = (Map.Entry) itr.next();
                        PathFilter pathFilter = (PathFilter) e.getKey();

                        // 跳过被排除的路径
                        List tempPaths = new ArrayList(FileMonitor.ignoredPaths);
                        boolean excluded = false;
                        for (Iterator itr2 = tempPaths.iterator(); itr2.hasNext();) {
                            String str = (String) itr2.next();
                            // Backslashes become slashes before the prefix test, so on Windows
                            // C:\site\tmp\a.css matches an ignored entry written as C:/site/tmp.
                            if (!path.replace('\\', '/').startsWith(str))
                                continue;
                            excluded = true;
                            break;
                        }

                        if (excluded)
                            continue;
                        List extNames = (List) FileMonitor.extensionFilters.get(pathFilter);
                        if (!pathFilter.matchesPath(path))
                            continue;
                        String ext;
                        // An absent or empty extension list means every file the filter matches is
                        // delivered.
                        if ((extNames == null) || (extNames.size() == 0)) {
                            List listeners = (List) e.getValue();
                            FileMonitor.executor.execute(new TriggerTask(this, listeners, file));
                        } else {
                            // The extension is lowercased before the lookup, so only lowercase
                            // entries in the list can match.
                            ext = NameUtil.getFileExtension(file.getName()).toLowerCase();
                            if (!extNames.contains(ext))
                                continue;
                            List listeners = (List) e.getValue();
                            FileMonitor.executor.execute(new TriggerTask(this, listeners, file));
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors are logged and the loop keeps running, so one bad file or lookup does not
                // stop later deliveries.
                this.watcher.log.error("", ex);
            }
        }
    }
}
