/*
 * Collects the event kinds seen for one file path and the time of the latest one, and reduces them
 * to a single kind when CheckerThread finds the entry settled.
 */
package com.renletro.foundation.file;

import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.util.ArrayList;
import java.util.List;

// 专门用于处理同一个文件同一个CheckPeriods内抛出的多个不同事件的情况
final class PendingEvent {

    final NativeFileWatcher watcher;

    long lastModified;

    List kinds;

    String path;

    PendingEvent(NativeFileWatcher watcher, String path) {
        this.watcher = watcher;
        this.lastModified = -1L;
        this.kinds = new ArrayList();
        this.path = path;
    }

    /**
     * Returns the last recorded kind and clears the list, so each batch is resolved once. Example:
     * for kinds CREATE, MODIFY, DELETE the loop checks index 0, finds CREATE and returns null, so
     * a file created and then deleted in one window is not reported.
     */
    final WatchEvent.Kind resolveKind() {
        WatchEvent.Kind eventKind = null;
        if (this.kinds.size() > 0) {
            eventKind = (WatchEvent.Kind) this.kinds.get(this.kinds.size() - 1);
        }

        if (StandardWatchEventKinds.ENTRY_DELETE == eventKind) {
            for (int i = 0; i < this.kinds.size() - 2; ++i) {
                WatchEvent.Kind kind = (WatchEvent.Kind) this.kinds.get(i);
                if (StandardWatchEventKinds.ENTRY_CREATE == kind) {
                    eventKind = null;
                    break;
                }
            }
        }
        this.kinds.clear();
        return eventKind;
    }
}
