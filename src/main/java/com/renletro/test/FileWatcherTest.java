/*
 * Watches the whole E: drive tree for file create, delete and modify events and prints settled
 * changes. main registers the root with the FILE_TREE modifier, then starts a WatchEventReader
 * that records events per absolute path in pendingEvents and a PendingEventProcessor that reports
 * each path once it has been quiet for settleMillis. pendingEvents is both the shared map and the
 * monitor both threads lock and wait on.
 */
package com.renletro.test;

import com.sun.nio.file.ExtendedWatchEventModifier;
import codegen.ByteVector;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;

public class FileWatcherTest {
    /**
     * Quiet period in milliseconds a path must see before its events are reported.
     */
    long settleMillis = 100;
    /**
     * Absolute path to PendingFileEvents; every access synchronizes on this map.
     */
    Map pendingEvents = new HashMap();
    WatchService watchService = FileSystems.getDefault().newWatchService();

    FileWatcherTest() throws IOException {
    }

    private WatchEventReader watcherThread;

    public static void main(String[] args) throws IOException {
    	FileWatcherTest wr = new FileWatcherTest();

        final Path watchTestPath = Paths.get(new File("E:\\").getAbsolutePath());

        watchTestPath.register(wr.watchService,
                new WatchEvent.Kind[] { StandardWatchEventKinds.ENTRY_CREATE,
                        StandardWatchEventKinds.ENTRY_DELETE,
                        StandardWatchEventKinds.ENTRY_MODIFY },
                ExtendedWatchEventModifier.FILE_TREE);

        // Starts the reader and processor together, only when no reader exists yet.
        if (wr.watcherThread == null) {
            wr.watcherThread = new WatchEventReader(wr);
            wr.watcherThread.start();

            PendingEventProcessor ep = new PendingEventProcessor(wr);
            ep.start();
        }

        ByteVector.waitForExit("请按回车键退出", new String[] { "quit" });
    }
}
