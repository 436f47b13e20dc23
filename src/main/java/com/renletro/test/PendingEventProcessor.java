/*
 * Consumer thread that drains pendingEvents once each path has settled and prints its resolved
 * event kind. It waits on the map while empty, snapshots the entries, and for each path idle
 * longer than settleMillis resolves its kind, removes it and prints it if the file exists.
 */
package com.renletro.test;

import java.io.File;
import java.nio.file.WatchEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

final class PendingEventProcessor extends Thread {
    private FileWatcherTest watcher;

    PendingEventProcessor(FileWatcherTest watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        try {
            for (;;) {
                // Snapshot taken so the per-entry work below runs without holding the map lock
                // across the whole pass.
                Collection list = new ArrayList();

                synchronized (watcher.pendingEvents) {
                    // Loops rather than waiting once, so a wakeup that finds the map still empty
                    // waits again.
                    while (watcher.pendingEvents.size() == 0) {
                        watcher.pendingEvents.wait();
                    }

                    list.addAll(watcher.pendingEvents.values());
                }

                for (Iterator itr = list.iterator(); itr.hasNext();) {
                    PendingFileEvents e = (PendingFileEvents) itr.next();

                    WatchEvent.Kind kind;
                    synchronized (watcher.pendingEvents) {
                        // An entry touched within settleMillis stays in the map for a later pass;
                        // with settleMillis 100 and a last event at 1000, it is skipped at 1050
                        // and resolved at 1120.
                        if (System.currentTimeMillis() - e.lastModified <= e.watcher.settleMillis) {
                            continue;
                        }
                        kind = e.resolveKind();
                        // Removing under the same lock means the reader's next event for this path
                        // creates a fresh entry.
                        watcher.pendingEvents.remove(e.path);
                    }
                    {
                        File f = new File(e.path);

                        // A null kind or a vanished file prints nothing.
                        if (kind != null && f.exists()) {
                            System.out.printf("%s %s%n", kind,
                                    e.path);
                        }
                    }
                }

                // While unsettled entries remain the map is non-empty and wait is skipped, so this
                // pause keeps the loop from spinning.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
