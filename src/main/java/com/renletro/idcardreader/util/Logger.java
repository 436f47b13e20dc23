package com.renletro.idcardreader.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Queues log events for LogWriterThread, which writes them to the commons-logging log. Levels: 0
 * info, 1 debug, 2 warn (also errors), 3 byte dumps.
 */
public final class Logger {

	static final List queue = Collections.synchronizedList(new LinkedList());
	static final Log log = LogFactory.getLog(Logger.class);

	static {
		new LogWriterThread().start();
	}

	private final int level;
	private final byte[] data;

	private Logger(int level, byte[] data) {
		this.level = level;
		this.data = data;
	}

	private static void add(int level, String message, Object data, Throwable throwable) {
		queue.add(new LogEvent().setLevel(level).setMessage(message).setData(data == null ? "" : data)
				.setThrowable(throwable));
	}

	public static void info(String message) {
		add(0, message, null, null);
	}

	public static void debug(String message) {
		add(1, message, null, null);
	}

	public static void warn(String message) {
		add(2, message, null, null);
	}

	public static void error(String message, Throwable throwable) {
		add(2, message, null, throwable);
	}

	public static Logger dump(byte[] data) {
		return new Logger(1, data);
	}

	public static Logger hex(byte[] data) {
		return new Logger(3, data);
	}

	/**
	 * Queues the bytes given to dump or hex with this message.
	 */
	public void print(String message) {
		add(level, message, data, null);
	}
}
