/*
 * Command-line watcher built on the java.nio watch service. It registers one directory or a whole
 * tree, then loops taking keys and printing each create, delete or modify event with its full
 * path. keyToPath maps each key back to its directory so event names can be resolved. In recursive
 * mode, new subdirectories are registered as they appear. The loop ends on interruption or once
 * every registered key has become invalid.
 */
package com.renletro.foundation.file;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件树的监听器。
 * 
 */
public class WatchDir {
	/**
	 * 注册状态(标记是首次注册还是注册更新)
	 */
	private boolean initialized = false;

	/**
	 * 监听服务
	 */
	private final WatchService watchService;

	/**
	 * WatchKey到Path的映射
	 */
	private final Map keyToPath;

	/**
	 * 是否递归监听
	 */
	private final boolean recursive;

	/**
	 * <p>
	 * 构造文件树的监听器。
	 * </p>
	 * 
	 * @param dir
	 *            要监听的文件树根目录
	 * @param recursive
	 *            是否递归监听
	 * @throws IOException
	 *             异常{@code java.io.IOException}，当打开底层操作系统的监听服务或注册目录失败时
	 */
	private WatchDir(Path dir, boolean recursive) throws IOException {
		this.keyToPath = new HashMap();
		this.watchService = FileSystems.getDefault().newWatchService();
		this.recursive = recursive;
		if (recursive) {
			System.out.format("Scanning %s ...\n", dir);
			this.registerTree(dir);
			System.out.println("Done.");
		} else {
			this.registerDir(dir);
		}
		// Set only after the initial registration, so the startup walk prints no register lines,
		// while directories added later do.
		this.initialized = true;
	}

	/**
	 * 程序入口方法
	 * 
	 * @param args
	 *            运行参数：[-r] dir，其中dir表示要监听的根目录，-r表示递归监听
	 * @throws IOException
	 *             异常{@code java.io.IOException}，当监听服务出现异常时
	 */
	public static void main(String[] args) throws IOException {
		// Takes dir or -r dir. "-r /tmp" watches /tmp recursively, but "/tmp -r" watches /tmp
		// non-recursively because only args[0] is checked for the flag.
		if (args.length != 0 && args.length <= 2) {
			int dirIndex;
			boolean recursive;
			if (args[0].equals("-r")) {
				if (args.length < 2) {
					// printUsageAndExit ends the JVM, so a lone "-r" never reaches the code below.
					printUsageAndExit();
				}

				dirIndex = 1;
				recursive = true;
			} else {
				dirIndex = 0;
				recursive = false;
			}
			Path dir = Paths.get(args[dirIndex], new String[0]);
			WatchDir watcher = new WatchDir(dir, recursive);

			while (true) {
				WatchKey key;
				try {
					// Blocks until some registered directory has pending events.
					key = watcher.watchService.take();
				} catch (InterruptedException e) {
					return;
				}
				Path keyDir;
				if ((keyDir = (Path) watcher.keyToPath.get(key)) == null) {
					System.err.println("WatchKey not recognized!!");
				} else {
					for (WatchEvent event : key.pollEvents()) {
						WatchEvent.Kind kind = event.kind();
						// OVERFLOW means events were lost and carries no file name, so it is
						// skipped.
						if (kind != StandardWatchEventKinds.OVERFLOW) {
							// The context is a name relative to the watched directory, e.g. /tmp
							// and a.txt resolve to /tmp/a.txt.
							Path child = keyDir
									.resolve((Path) event.context());
							System.out.format("%s: %s\n", new Object[] {
									event.kind().name(), child });
							if (watcher.recursive
									&& kind == StandardWatchEventKinds.ENTRY_CREATE) {
								try {
									// NOFOLLOW_LINKS keeps a symbolic link to a directory from
									// being registered as a tree.
									if (Files.isDirectory(child,
											new LinkOption[] { LinkOption.NOFOLLOW_LINKS })) {
										watcher.registerTree(child);
									}
								} catch (IOException e) {
								}
							}
						}
					}

					// Without reset the key queues no further events. A false result means the key
					// is invalid, e.g. its directory was deleted, so its mapping is dropped, and
					// the loop ends once none remain.
					if (!key.reset()) {
						watcher.keyToPath.remove(key);
						if (watcher.keyToPath.isEmpty()) {
							break;
						}
					}
				}
			}
		} else {
			printUsageAndExit();
		}
	}

	/**
	 * 注册目标目录
	 * 
	 * @param dir
	 *            目标目录（dir）
	 * @throws IOException
	 */
	final void registerDir(Path dir) throws IOException {
		// Registering a directory again on the same service returns its existing key, so the
		// lookup below can tell a new registration from a changed path for a known key.
		WatchKey key = dir.register(this.watchService, StandardWatchEventKinds.ENTRY_CREATE,
				StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
		if (this.initialized) {
			Path previous = (Path) this.keyToPath.get(key);
			if (previous == null) {
				System.out.format("register: %s\n", new Object[] { dir });
			} else if (!dir.equals(previous)) {
				System.out.format("update: %s -> %s\n", new Object[] { previous,
						dir });
			}
		}

		this.keyToPath.put(key, dir);
	}

	/**
	 * 注册目标目录树
	 * 
	 * @param root
	 *            目标目录树根目录
	 * @throws IOException
	 */
	private void registerTree(Path root) throws IOException {
		// Walks the root and its whole subtree with a WatchDirVisitor that is given this watcher.
		Files.walkFileTree(root, new WatchDirVisitor(this));
	}

	/**
	 * 输出使用方法，并退出程序的方法
	 */
	private static void printUsageAndExit() {
		System.err.println("usage: java WatchDir [-r] dir");
		System.exit(-1);
	}
}
