/*
 * Holds a process-wide queue of log entries that any thread may append to, and lazily starts the
 * one background thread that drains it; entries enqueued before start wait in the queue.
 */
package app.log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileLogService {
	static List entries = Collections.synchronizedList(new ArrayList(200));

	/**
	 * 日志文件分割方式
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private static LogWriterThread writerThread = null;

	public FileLogService() {
	}

	public static void start() {
		if (writerThread == null) {
			writerThread = new LogWriterThread();
			writerThread.start();
		}

	}

	public static void enqueue(LogEntry entry) {
		entries.add(entry);

	}

}
