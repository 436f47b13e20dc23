/*
 * Owns the queue between the listening thread and the accepter pool. Loading the class configures
 * and starts both the pool and the AccepterThread, so the first enqueue call also brings up the
 * workers.
 */
package com.renletro.idcardreader.reader;

import R.ConnectionChecker;
import R.SecureChannel;
import R.ServiceConfig;
import app.processor.ProcessorManager;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 连接请求接受者
 */
public final class ConnectionAccepter {
	
	private static AccepterThread accepterThread = new AccepterThread();
	static List pendingSockets = new ArrayList();
	static ProcessorManager threadPool = new ProcessorManager();
	static ConnectionChecker connectionChecker = new AccessAuthenticator();
	
	static {
		new SecureChannel();
		threadPool.setDaemon(true);
		threadPool.setName("ACCEPTER-POOL");
		threadPool.setMaxThreads(ServiceConfig.getInt("ACCEPTER", "MAX_THREAD", 20));
		threadPool.setMaxSpareThreads(ServiceConfig.getInt("ACCEPTER", "MAX_SPARE_THREAD", 10));
		threadPool.setPriority(ServiceConfig.getInt("ACCEPTER", "THREAD_PRIORITY", 1));
		// The pool is started before the accepter thread, so the first socket taken from the queue
		// finds running workers.
		threadPool.start();
		accepterThread.start();
	}

	public static void enqueue(Socket socket) {
		synchronized(pendingSockets) {
			pendingSockets.add(socket);
			pendingSockets.notifyAll();
		}
	}

}
