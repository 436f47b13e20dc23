/*
 * Daemon loop that waits until the watcher's pending-event map has entries, copies its values, and
 * every 20 ms moves each entry that has gone quiet for longer than the settle delay into the
 * trigger queue. It shares pendingEvents with NativeFileWatcher.run, which fills it, and
 * triggerQueue with TriggerThread, which drains it; each collection is locked on itself and also
 * serves as the wait/notify monitor.
 */
package com.renletro.foundation.file;

import java.io.File;
import java.nio.file.WatchEvent;
import java.util.ArrayList;
import java.util.List;

final class CheckerThread extends Thread {

    private NativeFileWatcher watcher;

    CheckerThread(NativeFileWatcher nativeFileWatcher) {
        this.watcher = nativeFileWatcher;
        this.setName("NativeFileMonitor-Checker-Thread");
        this.setDaemon(true);
    }

    @Override
    public final void run() {
        try {
            while (true) {
                List events = new ArrayList();
                synchronized (this.watcher.pendingEvents) {
                    while (this.watcher.pendingEvents.size() == 0) {
                        this.watcher.pendingEvents.wait();
                    }
                    // The copy is taken under the lock so the timing checks below can run without
                    // holding it while the event thread keeps adding entries.
                    events.addAll(this.watcher.pendingEvents.values());
                }
                for (int i = 0; i < events.size(); ++i) {
                    PendingEvent pending = (PendingEvent) events.get(i);
                    // Example with the default 100 ms delay: last event at t=1000 and check at
                    // t=1090 gives 90, so not settled; a check at t=1110 gives 110, so it is
                    // settled.
                    boolean settled = System.currentTimeMillis() - pending.lastModified > pending.watcher.settleDelay;
                    if (settled) {
                        synchronized (this.watcher.pendingEvents) {
                            this.watcher.pendingEvents.remove(pending.path);
                        }

                        WatchEvent.Kind kind = pending.resolveKind();

                        File file = new File(pending.path);

                        // A null kind cancels the entry, and a path that no longer exists is
                        // dropped, so only files that still exist reach listeners.
                        if ((kind == null) || (!file.exists())) {
                            continue;
                        }

                        synchronized (this.watcher.triggerQueue) {
                            this.watcher.triggerQueue.add(file);
                            this.watcher.triggerQueue.notifyAll();
                        }
                    }
                }
                sleep(20L);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
