/*
 * File-tree visitor that registers each directory it reaches with the watcher's WatchService for
 * create, delete and modify events, and records the key against its directory in watchKeys so
 * NativeFileWatcher.run can turn an event's relative name into a full path.
 */
package com.renletro.foundation.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;

// 注册目录
final class DirRegisterVisitor extends SimpleFileVisitor {

    private NativeFileWatcher watcher;

    DirRegisterVisitor(NativeFileWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final FileVisitResult preVisitDirectory(Object dir0, BasicFileAttributes attrs)
            throws IOException {
        Path dir = (Path) dir0;

        // An IOException here propagates out of Files.walkFileTree and ends the walk.
        WatchKey key = dir.register(watcher.watchService, StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);

        this.watcher.watchKeys.put(key, dir);

        return FileVisitResult.CONTINUE;
    }
}
