/*
 * Watches the directory tree named by the monitor-root setting with the platform WatchService and
 * turns raw events into per-file pending entries. The constructor validates the root, registers it
 * (as one recursive tree on Windows, or directory by directory elsewhere) and starts the checker
 * and trigger daemon threads. Once the caller starts this thread, run blocks on the service and
 * records each file event in pendingEvents under its lock. CheckerThread then waits out the settle
 * delay and queues the file, and TriggerThread hands it to matching listeners.
 */
package com.renletro.foundation.file;

import com.sun.nio.file.ExtendedWatchEventModifier;
import com.renletro.framework.core.FrameworkConfig;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class NativeFileWatcher extends Thread {

    Log log = LogFactory.getLog(getClass());

    private File rootDir = null;

    WatchService watchService = null;

    /**
     * Quiet time in milliseconds that a file must go without new events before CheckerThread
     * treats it as settled.
     */
    long settleDelay = 100L;

    /**
     * Maps an absolute file path to its PendingEvent; this map is also the lock and wait/notify
     * monitor shared with CheckerThread.
     */
    Map pendingEvents = new HashMap();

    /**
     * Holds settled files waiting for TriggerThread; the list is used as its own lock and monitor.
     */
    List triggerQueue = new ArrayList();

    /**
     * Maps a WatchKey to the directory it was registered for; it is filled only by per-directory
     * registration, not on Windows.
     */
    final Map watchKeys = new HashMap();

    private String osName = "";

    private Path rootPath;

    NativeFileWatcher() {
        this.setName("NativeFileMonitor-Main-Thread");
        try {
            String rootPathStr = FrameworkConfig.getInstance().getSetting("monitor-root", null);

            this.rootDir = new File(rootPathStr);
            // A plain file or a missing path is rejected, and the failure leaves the constructor
            // through sneakyThrow.
            if (this.rootDir.isFile() || !this.rootDir.exists()) {
                throw new Exception("无效的监听路径：" + rootPathStr);
            }

            rootPath = FileSystems.getDefault().getPath(rootPathStr);

            this.watchService = FileSystems.getDefault().newWatchService();

            osName = System.getProperty("os.name").toLowerCase();

            // windows 使用 FILE_TREE 监听整个目录树，其他系统逐个目录注册
            if (osName.contains("windows")) {
                // FILE_TREE yields one key for the whole tree, with event names relative to the
                // root.
                rootPath.register(watchService, new WatchEvent.Kind[] {
                        StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY,
                        StandardWatchEventKinds.ENTRY_DELETE }, ExtendedWatchEventModifier.FILE_TREE);
            }
            else {
                registerTree(rootPath);
            }

            // The helper threads start here, while run only begins when the caller starts this
            // thread.
            new CheckerThread(this).start();

            new TriggerThread(this).start();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void registerTree(Path path) {
        try {
            Files.walkFileTree(path, new DirRegisterVisitor(this));
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void run() {
        try {
            WatchKey key;
            do {
                key = watchService.take();
                synchronized (pendingEvents) {
                    // Events are drained while holding the pendingEvents lock, so CheckerThread
                    // cannot copy a half-updated map.
                    List<WatchEvent<?>> events = key.pollEvents();
                    for (WatchEvent event : events) {
                        WatchEvent.Kind kind = event.kind();

                        if (StandardWatchEventKinds.OVERFLOW == kind) {
                            continue;
                        }

                        WatchEvent<Path> pathEvent = event;

                        Path path = pathEvent.context();

                        Path base;
                        if (!osName.contains("windows")) {
                            base = (Path) this.watchKeys.get(key);
                            // Events for a key with no recorded directory cannot be placed and are
                            // skipped.
                            if (base == null) {
                                continue;
                            }
                        }
                        else {
                            base = rootPath;
                        }
                        String absolutePath = new File(base.toString(), path.toString()).getAbsolutePath();

                        Path abPath = base.resolve(path);
                        // Directory events are never queued; on systems other than Windows, a
                        // newly created directory and its subdirectories are registered so their
                        // contents are watched too.
                        if (Files.isDirectory(abPath, LinkOption.NOFOLLOW_LINKS)) {
                            // 处理新建目录
                            if ((event.kind() == StandardWatchEventKinds.ENTRY_CREATE)
                                    && !osName.contains("windows")) {
                                try {
                                    registerTree(abPath);
                                }
                                catch (Exception ex) {
                                    this.log.warn("监听目录 [" + absolutePath + "] 出现异常，该目录将无法进行监听", ex);
                                }
                            }
                            continue;
                        }

                        // 只处理文件

                        if (absolutePath.startsWith(".")) {
                            continue;
                        }

                        // Any path with a component that starts with a dot, such as
                        // /srv/app/.git/config, is skipped.
                        if (absolutePath.indexOf(File.separator + ".") != -1) {
                            continue;
                        }

                        // Repeated events for one file within the settle window reuse its entry,
                        // push lastModified forward and append the kind, so a burst of events
                        // becomes one delivery.
                        PendingEvent pending = (PendingEvent) this.pendingEvents.get(absolutePath);
                        if (pending == null) {
                            pending = new PendingEvent(this, absolutePath);
                            this.pendingEvents.put(absolutePath, pending);
                        }
                        pending.lastModified = System.currentTimeMillis();

                        pending.kinds.add(kind);

                        this.pendingEvents.notifyAll();
                    }
                }
            } while (key.reset() || this.watchKeys.remove(key) != null);

            // Reached when a key not held in watchKeys cannot be reset; this thread then stops
            // taking events for every directory.
            this.watchKeys.remove(key);
        }
        catch (Exception ex) {

            this.log.error("", ex);
        }
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast to T is erased, so the original throwable, checked or not,
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) t;
    }
}
