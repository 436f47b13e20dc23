/*
 * Daemon thread that takes sockets queued by ConnectionAccepter.enqueue in arrival order and hands
 * each one to the accepter pool as a ClientConnectionHandler.
 */
package com.renletro.idcardreader.reader;

import com.renletro.idcardreader.util.Logger;

import java.net.Socket;

/**
 * 连接请求受理线程
 */
final class AccepterThread extends Thread {
	
	AccepterThread() {
		setName("Reader-Accepter");
		setDaemon(true);
	}
	
	@Override
	public final void run() {
		while(true) {
			Socket socket;
			try {
				synchronized(ConnectionAccepter.pendingSockets) {
					if(ConnectionAccepter.pendingSockets.size() == 0) {
						// Releases the lock while waiting, until enqueue adds a socket and
						// notifies.
						ConnectionAccepter.pendingSockets.wait();
					}
					socket = (Socket)ConnectionAccepter.pendingSockets.remove(0);
				}
				ConnectionAccepter.threadPool.execute(new ClientConnectionHandler(socket));
			} catch (InterruptedException e) {
				// An interrupt is logged and the loop keeps running.
				Logger.error("", e);
			}
		}
	}
}
