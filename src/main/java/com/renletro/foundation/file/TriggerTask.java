/*
 * Runnable run on FileMonitor's executor that passes one changed file to each listener of a
 * matched filter, in list order; the first exception from a listener stops delivery of that file
 * to the remaining listeners and is logged through the watcher's log.
 */
package com.renletro.foundation.file;

import java.io.File;
import java.util.List;

final class TriggerTask implements Runnable {

    private TriggerThread trigger;

    private final List listeners;

    private final File file;

    TriggerTask(TriggerThread trigger, List listeners, File file) {
        this.trigger = trigger;
        this.listeners = listeners;
        this.file = file;
    }

    @Override
    public final void run() {
        try {
            for (int i = 0, rows = this.listeners.size(); i < rows; ++i) {
                ListenerEntry listenerEntry = (ListenerEntry) this.listeners.get(i);
                listenerEntry.getListener().onFileChanged(this.file);
            }
        }
        catch (Exception e) {
            trigger.watcher.log.error("", e);
        }
    }
}
