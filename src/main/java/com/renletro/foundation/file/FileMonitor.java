package com.renletro.foundation.file;

import app.processor.ProcessorManager;

import codegen.ByteVector;

import com.renletro.foundation.utils.StringHashMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 文件监听器，由一个后台线程负责文件的监听变化，即: 当向应用程序注册的文件发生变更时，调用文件变更回调监听器。
 * </p>
 * 
 */
public class FileMonitor {
	/** 日志句柄 */
	static Log log = LogFactory.getLog(FileMonitor.class);

	/** 监听模式：使用本地文件监听服务(0)还是扫描方式(1) */
	private static int fallbackMode = 0;

	/** 监听路径到监听器入口列表的映射 */
	static Map listeners = new HashMap();

	/** 监听路径到扩展名列表的映射 */
	static Map extensionFilters = new HashMap();

	private static Thread monitorThread = null;

	static Vector ignoredPaths = new Vector();

	static Map fileSnapshots = new StringHashMap();

	static long pollInterval = 1000l;

	static ProcessorManager executor;

	/**
	 * 获取后台运行的监听线程使用的监听模式
	 * 
	 * @return 模式默认为：0
	 * 
	 *         0 = 使用本地文件监听服务 1 = 使用扫描方式
	 */
	public static int getFallbackMode() {
		return fallbackMode;
	}

	static {
		new File(FileUtils.getTempDirectory(), "monitoredfiles.txt");
		// Shared pool for change notifications, set up with 1 to 20 daemon threads and started
		// once when the class loads.
		executor = new ProcessorManager();
		executor.setMaxThreads(20);
		executor.setMinThreads(1);
		executor.setDaemon(true);
		executor.setName("File-Monitor-Pool");
		executor.start();
	}

	public static void setPollInterval(long interval) {
		pollInterval = interval;
	}

	public static void setScanInterval(long interval) {
		setPollInterval(interval);
	}

	public static long getScanInterval() {
		return pollInterval;
	}

	/** Number of registrations of the given listener. */
	public static int getListenerCount(FileChangeListener listener) {
		int count = 0;
		synchronized (listeners) {
			for (Object entries : listeners.values())
				for (Object entry : (List) entries)
					if (((ListenerEntry) entry).getListener() == listener)
						count++;
		}
		return count;
	}

	/**
	 * Like addListener, and also reports the matching files that are already there (all files when
	 * no extension is given).
	 */
	public static void watch(File file, FileChangeListener listener, String... extensions) {
		addListener(file, listener, extensions);
		ListenerEntry entry = new ListenerEntry(file, extensions.length == 0 ? null : extensions, listener);
		Collection existing = file.isDirectory()
				? FileUtils.listFiles(file, TrueFileFilter.INSTANCE, new SvnExcludingFilter())
				: file.isFile() ? Collections.singletonList(file) : Collections.emptyList();
		// Reported to this listener alone, whether or not another listener has seen the file.
		executor.execute(() -> {
			for (Object f : existing)
				if (entry.matchesExtension(NameUtil.getFileExtension(((File) f).getName())))
					try {
						listener.onFileChanged((File) f);
					} catch (Exception e) {
						log.error("处理文件失败", e);
					}
		});
	}

	/**
	 * 移除文件事件监听
	 * 
	 * @param file
	 *            文件或目录
	 * @param listener
	 *            事件监听器
	 */
	public static void removeListener(File file, FileChangeListener listener) {
		synchronized (listeners) {
			// The key is built the same way as in addListener, so removal finds the list that
			// registration created.
			PathFilter key = file instanceof PathFilter ? (PathFilter) file
					: new DirectoryPath(file.getAbsolutePath());
			List entries;
			if ((entries = (List) listeners.get(key)) != null)
				for (int i = 0; i < entries.size(); ++i) {
					ListenerEntry entry = (ListenerEntry) entries.get(i);
					// Only the first entry with the same absolute path and an equal listener is
					// removed.
					if (entry.matchesFile(key.path, listener)) {
						entries.remove(i);
						break;
					}
				}

			// Drop the key once its list is empty, so the poll loop no longer scans that path.
			if ((entries == null) || (entries.size() == 0))
				listeners.remove(key);
		}
	}

	/**
	 * 添加文件事件监听，原文件或目录的事件由监听系统自动监听
	 * 
	 * @param file
	 *            文件或目录
	 * @param listener
	 *            事件监听器
	 * @param extensions
	 *            变化文件的扩展名
	 */
	@SuppressWarnings("unchecked")
	public static void addListener(File file, FileChangeListener listener, String... extensions) {
		synchronized (listeners) {
			// The watcher thread starts on the first registration, under the listeners lock, so
			// only one is ever created. If the WatchService class is missing, mode becomes 1 and
			// the polling loop is used instead.
			if (monitorThread == null) {
				try {
					Class.forName("java.nio.file.WatchService");
					monitorThread = new NativeFileWatcher();
				} catch (Exception e) {
					fallbackMode = 1;
					log.warn("初始化本地文件修改监听失败，将使用扫描方式", e);
					monitorThread = new Thread(new MonitorLoop());
				}
				// A daemon thread, so monitoring never keeps the JVM from exiting.
				monitorThread.setDaemon(true);
				monitorThread.start();
			}
			PathFilter key = file instanceof PathFilter ? (PathFilter) file
					: new DirectoryPath(file.getAbsolutePath());
			List entries;
			if ((entries = (List) listeners.get(key)) == null) {
				entries = new ArrayList();
				listeners.put(key, entries);
			}
			// Duplicate registrations are kept, and each one gets its own entry.
			entries.add(new ListenerEntry(file, extensions, listener));
			List filters;
			if ((filters = (List) extensionFilters.get(key)) == null) {
				filters = new ArrayList();
				extensionFilters.put(key, filters);
			}
			// Extensions belong to the key and are shared by all listeners on it. extensions must
			// not be null. Null or empty items are skipped. A listener of all files opens the key
			// to all files.
			if (extensions.length == 0)
				extensionFilters.put(key, filters = Collections.EMPTY_LIST);
			for (String extension : extensions) {
				if (extension != null && !extension.isEmpty() && filters != Collections.EMPTY_LIST) {
					// Lowercased only when the dot is added: "XML" becomes ".xml", but ".XML" is
					// kept as given.
					if (extension.charAt(0) != '.')
						extension = "." + extension.toLowerCase();
					filters.add(extension);
				}
			}
		}
	}

	/**
	 * 程序入口方法
	 * 
	 * @param args
	 *            运行参数：WEB-INF 目录
	 */
	public static void main(String[] args) throws IOException {
		// Registers three directories under args[0] with no-op listeners, then blocks until q is
		// entered.
		addListener(
				new File(args[0], "querys"),
				new NullFileListener(), new String[] { ".xml" });
		addListener(
				new File(args[0], "mappings"),
				new SilentFileListener(), new String[] { ".xml" });
		addListener(
				new File(args[0], "template"),
				new EmptyFileListener(), new String[] { ".ftl" });
		ByteVector.waitForExit("输入 q 退出", new String[] { "q" });
	}
}
