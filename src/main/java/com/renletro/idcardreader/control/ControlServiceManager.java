/*
 * Runs the control side: a TCP server that accepts start, stop and restart requests, plus a
 * heartbeat thread that watches the managed service; loading the class registers the handlers.
 */
package com.renletro.idcardreader.control;

import R.ServiceConfig;
import app.manage.ManageAuthProvider;
import app.server.HandlerRegistry;
import app.server.TcpServer;
import com.renletro.idcardreader.util.Logger;

/**
 * 服务管理器
 */
public final class ControlServiceManager {
	
	public static final ControlServiceManager INSTANCE = new ControlServiceManager();
	
	private TcpServer controlServer;
	private HeartbeatMonitor heartbeat;
	
	static {
		// Request commands 0x0C, 0x0E and 0x20 map to handlers that reply with 0x0D, 0x0F and
		// 0x21, and all three share one ManageAuthProvider as validator.
		HandlerRegistry.registerProcessor((byte)0x0C, new StartServiceHandler());
		HandlerRegistry.registerProcessor((byte)0x0E, new StopServiceHandler());
		HandlerRegistry.registerProcessor((byte)0x20, new RestartServiceHandler());
		ManageAuthProvider authProvider = new ManageAuthProvider();
		HandlerRegistry.registerValidator((byte)0x0C, authProvider);
		HandlerRegistry.registerValidator((byte)0x0E, authProvider);
		HandlerRegistry.registerValidator((byte)0x20, authProvider);
	}
	
	public final void start() {
		Logger.debug("调用服务启动");
		controlServer = new TcpServer();
		controlServer.start(ServiceConfig.getInt("SERVICE", "CONTROL_PORT", 6002));
		heartbeat = new HeartbeatMonitor();
		heartbeat.start();
	}
	
	public final void stop() {
		Logger.debug("调用服务停止");
		if(controlServer != null) {
			controlServer.stop();
		}
		// Clearing the fields makes a second stop do nothing and lets start build fresh workers.
		controlServer = null;
		if(heartbeat != null) {
			heartbeat.stop();
		}
		heartbeat = null;
	}
}
