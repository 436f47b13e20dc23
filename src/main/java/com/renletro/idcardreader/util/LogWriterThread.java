/*
 * Drains Logger.queue on a daemon thread, taking one event at a time from the head and writing it
 * as a single line through Logger.log. The event's level number chooses the log method, so the
 * order of events in the queue is the order they are written.
 */
package com.renletro.idcardreader.util;

final class LogWriterThread extends Thread {

	LogWriterThread() {
		this.setDaemon(true);
	}

	public final void run() {
		while (true) {
			// Any failure while handling one event is caught below and ignored, so the loop goes
			// on with the next event.
			try {
				// Polls every millisecond while the queue is empty.
				while (Logger.queue.size() == 0) {
					sleep(1);
				}
				LogEvent event = (LogEvent) Logger.queue.remove(0);
				Object data = event.getData();
				Throwable throwable = event.getThrowable();
				if (data instanceof byte[]) {
					// Byte data is logged as its length in parentheses, then a hex dump of its
					// first 32 bytes.
					data = "("
							+ ((byte[]) data).length
							+ ")\r\n"
							+ HexUtil.dump(((byte[]) data), 0, 32);
				}
				String time = String.valueOf(event.getTime());
				// Drops the first nine digits of the millisecond time, so 1700000012345 prints as
				// [2345].
				time = "[" + time.substring("134525600".length()) + "] ";
				switch (event.getLevel()) {
				case 0:
					if (throwable == null) {
						Logger.log.info(time + event.getMessage() + "\t" + data);
					} else {
						Logger.log.info(time + event.getMessage() + "\t" + data,
								throwable);
					}
					break;
				case 1:
					if (throwable == null) {
						Logger.log.debug(time + event.getMessage() + "\t" + data);
					} else {
						Logger.log.debug(time + event.getMessage() + "\t" + data,
								throwable);
					}
					break;
				case 2:
					if (throwable == null) {
						Logger.log.warn(time + event.getMessage() + "\t" + data);
					} else {
						Logger.log.warn(time + event.getMessage() + "\t" + data,
								throwable);
					}
					break;
				case 3:
					if (throwable == null) {
						Logger.log.debug(time + event.getMessage() + "\t" + data);
					} else {
						Logger.log.debug(time + event.getMessage() + "\t" + data,
								throwable);
					}
					break;
				}
			} catch (Exception e) {
			}
		}
	}

}
