/*
 * Holds one log entry: a level number, message, optional data and throwable, and the time of
 * creation in milliseconds. Setters return this, so an entry can be built in one chained
 * expression.
 */
package com.renletro.idcardreader.util;

public final class LogEvent {

	private int level;
	private Object data;
	private String message = "";
	private long time = System.currentTimeMillis();
	private Throwable throwable;

	/**
	 * Package-private, so entries are created only inside this package.
	 */
	LogEvent() {
	}

	public final int getLevel() {
		return level;
	}

	public final LogEvent setLevel(int level) {
		this.level = level;
		return this;
	}

	public final LogEvent setData(Object data) {
		this.data = data;
		return this;
	}

	public final LogEvent setMessage(String message) {
		this.message = message;
		return this;
	}

	public final LogEvent setThrowable(Throwable throwable) {
		this.throwable = throwable;
		return this;
	}

	public final Object getData() {
		return data;
	}

	public final String getMessage() {
		return message;
	}

	public final long getTime() {
		return time;
	}

	public final Throwable getThrowable() {
		return throwable;
	}

}
