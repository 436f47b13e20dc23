/*
 * File-tree visitor that hands each directory to WatchDir.registerDir before visiting its contents
 * and then continues into it, so one walk registers the whole subtree.
 */
package com.renletro.foundation.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

final class WatchDirVisitor extends SimpleFileVisitor {

    private WatchDir watchDir;

    WatchDirVisitor(WatchDir watchDir) {
        this.watchDir = watchDir;
    }

    @Override
    public final FileVisitResult preVisitDirectory(Object dir0, BasicFileAttributes attrs)
            throws IOException {
        Path dir = (Path) dir0;
        this.watchDir.registerDir(dir);
        return FileVisitResult.CONTINUE;
    }
}
