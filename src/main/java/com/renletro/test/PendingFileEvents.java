/*
 * Accumulates the event kinds seen for one path and the time of the latest, so
 * PendingEventProcessor can collapse them into one kind.
 */
package com.renletro.test;

import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.util.ArrayList;
import java.util.List;

final class PendingFileEvents {
    final FileWatcherTest watcher;
    /**
     * Stays -1 until WatchEventReader records the first event.
     */
    long lastModified = -1;
    /**
     * Event kinds in arrival order.
     */
    List events = new ArrayList();
    String path;

    PendingFileEvents(FileWatcherTest watcher, String path) {
        this.watcher = watcher;
        this.path = path;
    }

    /**
     * Returns the last kind, or null if there are none, and clears the list. A trailing DELETE
     * becomes null when a CREATE appears before index size-2: [CREATE, MODIFY, DELETE] checks only
     * index 0, finds CREATE and returns null.
     */
    final WatchEvent.Kind resolveKind() {
        WatchEvent.Kind kind = events.size() > 0 ? (WatchEvent.Kind) events
                .get(events.size() - 1) : null;

        if (StandardWatchEventKinds.ENTRY_DELETE == kind) {
            for (int i = 0; i < events.size() - 2; i++) {
                WatchEvent.Kind k = (WatchEvent.Kind) events.get(i);

                if (StandardWatchEventKinds.ENTRY_CREATE == k) {
                    kind = null;
                    break;
                }
            }
        }

        events.clear();

        return kind;
    }
}
