/*
 * Starts the reader server, then the manage server, then file logging; stop shuts down whichever
 * of the two servers were created.
 */
package com.renletro.idcardreader.reader;

import app.log.FileLogService;
import app.manage.ManageServer;

/**
 * 读卡服务入口
 */
public class ReaderService {
	
	public static final ReaderService INSTANCE = new ReaderService();
	
	private ReaderServer server;
	private ManageServer manageServer;

	public static void main(String[] args) {
		INSTANCE.start();
	}

	public final void start() {
		this.server = new ReaderServer();
		// ReaderServer.start throws IllegalStateException when the bind fails, and in that case
		// the manage server and logging are not started.
		this.server.start();
		this.manageServer = new ManageServer();
		this.manageServer.start();
		FileLogService.start();
	}

	public final void stop() {
		if(this.server != null) {
			this.server.stop();
		}
		if(this.manageServer != null) {
			this.manageServer.stop();
		}
	}
}
