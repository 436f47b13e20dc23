/*
 * Opens the card-reader listening socket and runs ServerAcceptThread on it. start initialises the
 * SAM pool first. stop interrupts the accept thread while holding the lock and then closes the
 * socket. Loading the class registers ServiceNameProvider for read events.
 */
package com.renletro.idcardreader.reader;

import config.ConfigItems;
import R.ServiceConfig;
import com.renletro.idcardreader.sam.SamPool;
import com.renletro.idcardreader.util.Logger;
import event.EventBus;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 服务类读取器服务器
 */
public final class ReaderServer {

	ServerSocket serverSocket = null;
	private Thread acceptThread = null;
	Object lock = new Object();

	final void start() {
		try {
			SamPool.init();
			ServiceConfig.getString("SERVICE", "SERVICE_HOST", "");
			int port = ServiceConfig.getInt("SERVICE", "SERVICE_PORT", 6000);
			new ConfigItems();
			// Binds all local interfaces on SERVICE_PORT, 6000 by default; a bind failure is
			// logged and rethrown as IllegalStateException.
			this.serverSocket = new ServerSocket(port);
			Logger.debug("已经在端口 " + port + " 启动监听");
			this.acceptThread = new ServerAcceptThread(this);
			this.acceptThread.start();
		} catch (IOException e) {
			Logger.error("", e);
			throw new IllegalStateException(e);
		}
	}

	final void stop() {
		try {
			// Holding lock here waits out any enqueue that the accept thread is doing.
			synchronized (this.lock) {
				if (this.acceptThread != null) {
					this.acceptThread.interrupt();
				}
			}
			if (this.serverSocket != null) {
				this.serverSocket.close();
			}
		} catch (IOException e) {
			Logger.error("", e);
		} finally {
			this.acceptThread = null;
			this.serverSocket = null;
		}
	}

	static {
		EventBus.register(new ServiceNameProvider());
	}
}
