/*
 * Starts the control service with no relay to answer its heartbeat, collects every message logged
 * through the shared logger, and waits for the service to log that it is stopping IDCardService.
 * The finally block stops the control service, detaches the handler and waits for port 6002 to be
 * released, so the next class can bind it.
 */
package com.renletro.idcardreader.control;

import static org.junit.Assert.assertTrue;

import com.renletro.idcardreader.reader.ReaderServiceTest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * The control service's heartbeat with the relay down (nothing on the manage port, service.ini).
 */
public class HeartbeatMonitorTest {

	@Test
	public void restartsServiceAfterMissedHeartbeats() throws Exception {
		// A copy-on-write list, because the handler is called from the service's threads while the
		// test thread streams over the list.
		List<String> lines = new CopyOnWriteArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				lines.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger log = Logger.getLogger("com.renletro.idcardreader.util.Logger");
		// The handler is attached before main starts the service, so no message logged at startup
		// is lost.
		log.addHandler(handler);
		ControlServiceStart.main(new String[0]);
		try {
			// Polls every 100 ms for at most 140 rounds, about 14 seconds, and leaves early once
			// the stop message shows up. If it never shows up, the asserts below fail and print
			// every captured line.
			for (int i = 0; i < 140 && lines.stream().noneMatch(l -> l.contains("正在停止服务 IDCardService")); i++) {
				Thread.sleep(100);
			}
			assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("服务已经超过3次没有正常响应，尝试重启服务")));
			assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("正在停止服务 IDCardService")));
		} finally {
			ControlServiceStop.main(new String[0]);
			log.removeHandler(handler);
			ReaderServiceTest.awaitClosed(6002);
		}
	}
}
