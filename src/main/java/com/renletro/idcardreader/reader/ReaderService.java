package com.renletro.idcardreader.reader;

import app.log.FileLogService;
import app.manage.ManageServer;

/**
 * 读卡服务入口
 */
public class ReaderService {
	
	public static final ReaderService INSTANCE = new ReaderService();
	
	private ReaderServer server;
	private ManageServer cardService;

	public static void main(String[] args) {
		INSTANCE.start();
	}

	public final void start() {
		this.server = new ReaderServer();
		this.server.start();
		this.cardService = new ManageServer();
		this.cardService.start();
		FileLogService.start();
	}

	public final void stop() {
		if(this.server != null) {
			this.server.stop();
		}
		if(this.cardService != null) {
			this.cardService.stop();
		}
	}
}
