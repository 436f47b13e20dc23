/*
 * Accepts connections on the ReaderServer socket and queues each one through ConnectionAccepter.
 */
package com.renletro.idcardreader.reader;

import com.renletro.idcardreader.util.Logger;

import java.io.IOException;
import java.net.Socket;

/**
 * 服务器连接请求接入线程
 */
final class ServerAcceptThread extends Thread {

	private ReaderServer server;

	ServerAcceptThread(ReaderServer server) {
		this.server = server;
	}

	@Override
	public final void run() {
		while (true) {
			try {
				Socket socket = this.server.serverSocket.accept();
				synchronized (this.server.lock) {
					ConnectionAccepter.enqueue(socket);
				}
			} catch (IOException e) {
				Logger.error("", e);
			} catch (NullPointerException e) {
				break;
			}
		}
	}
}
