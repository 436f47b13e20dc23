/*
 * Queues authenticated connections for the single SessionWorker, which starts when this class
 * loads, and holds the event options that SamProxyThread uses to report read results.
 */
package com.renletro.idcardreader.reader;

import R.SocketConnection;
import event.EventOptionsSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取器调度器
 */
public final class ReaderDispatcher {
	
	static List pendingSessions = new ArrayList();
	static EventOptionsSource callback = new ServiceEventConfig();
	
	static {
		new SessionWorker().start();
	}
	
	public static void dispatch(SocketConnection session) {
		synchronized(pendingSessions) {
			pendingSessions.add(session);
			pendingSessions.notifyAll();
		}
	}
}
