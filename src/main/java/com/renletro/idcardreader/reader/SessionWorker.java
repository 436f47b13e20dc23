/*
 * Single consumer of ReaderDispatcher's queue. For each session it borrows a SAM module and starts
 * a SamProxyThread, which owns both the session and the module until it releases them.
 */
package com.renletro.idcardreader.reader;

import R.SocketConnection;
import com.renletro.idcardreader.sam.SamModule;
import com.renletro.idcardreader.sam.SamPool;
import com.renletro.idcardreader.util.Logger;

/**
 * 会话工作线程
 */
final class SessionWorker extends Thread {
	
	@Override
	public final void run() {
		while(true) {
			SocketConnection session;
			try {
				synchronized(ReaderDispatcher.pendingSessions) {
					if(ReaderDispatcher.pendingSessions.size() == 0) {
						ReaderDispatcher.pendingSessions.wait();
					}
					session = (SocketConnection)ReaderDispatcher.pendingSessions.remove(0);
				}
				SamModule samModule = SamPool.borrow();
				// A null borrow, which the log reports as a timeout, closes the session with no
				// read event and no module to release.
				if(samModule == null) {
					Logger.debug("由于超时没有找到可用的SAM模块，取消处理");
					session.close(false);
				} else {
					SamProxyThread samProxyThread = new SamProxyThread(session, samModule);
					samProxyThread.start();
				}
			} catch (InterruptedException e) {
				Logger.error("", e);
			}
		}
	}
}
