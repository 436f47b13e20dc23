/*
 * Producer thread that turns watch-service events into per-path PendingFileEvents entries. Each
 * key taken from the service has its events filtered, overflow, non-files and hidden paths
 * dropped, then resolved to an absolute path under E:. For each kept event it finds or creates the
 * path's entry, stamps the time, appends the kind and wakes PendingEventProcessor via notifyAll on
 * the same map. It loops until reset reports the key is no longer valid.
 */
package com.renletro.test;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;

final class WatchEventReader extends Thread {
    private FileWatcherTest watcher;

    WatchEventReader(FileWatcherTest watcher) {
        this.watcher = watcher;
        // Daemon, so this blocked reader does not keep the JVM alive once main returns.
        this.setDaemon(true);
    }

    @Override
    public final void run() {
        try {
            WatchKey key;

            do {
                // Blocks until the service has a signalled key.
                key = watcher.watchService.take();

                synchronized (watcher.pendingEvents) {
                    for (WatchEvent e : key.pollEvents()) {
                        WatchEvent.Kind kind = e.kind();

                        // Overflow carries no path, so it is skipped.
                        if (StandardWatchEventKinds.OVERFLOW == kind) {
                            continue;
                        }

                        Path p = (Path) e.context();

                        // The context is a path relative to the watched root, so it is joined onto
                        // E: to rebuild the full path, e.g. docs\a.txt becomes E:\docs\a.txt.
                        String fullPath = "E:" + File.separator
                                + p.toString();

                        File f = new File(fullPath);
                        String path = f.getAbsolutePath();

                        // 只监听文件
                        if (!f.isFile()) {
                            continue;
                        }

                        if (path.startsWith(".")
                                || (path.indexOf(File.separator + ".") != -1)) {
                            // 忽略隐藏文件或隐藏目录中存在的文件
                            continue;
                        }

                        PendingFileEvents pe = (PendingFileEvents) watcher.pendingEvents
                                .get(path);

                        // One entry per absolute path collects all its events until the processor
                        // removes it.
                        if (pe == null) {
                            pe = new PendingFileEvents(watcher, path);
                            watcher.pendingEvents.put(path, pe);
                        }

                        // Each new event restarts the path's settle window.
                        pe.lastModified = System.currentTimeMillis();
                        pe.events.add(kind);

                        watcher.pendingEvents.notifyAll();
                    }
                }
            } while (key.reset());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
