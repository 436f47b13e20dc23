/*
 * Sends one prebuilt, signed heartbeat packet to the local manage port every two seconds, and
 * restarts the service through NetServiceController when sends keep failing; start and stop drive
 * one background thread through a volatile flag.
 */
package com.renletro.idcardreader.control;

import codegen.ByteVector;
import R.ServiceConfig;
import app.manage.ManageAuthProvider;
import app.protocol.JsonPacket;
import com.renletro.idcardreader.util.Logger;

import java.io.IOException;

/**
 * 心跳
 */
public final class HeartbeatMonitor implements Runnable {
	
	private NetServiceController controller = new NetServiceController();
	private volatile boolean stopped = false;
	private Thread thread = null;
	
	final void start() {
		stopped = false;
		thread = new Thread(this);
		thread.start();
	}
	
	final void stop() {
		stopped = true;
		thread = null;
	}
	
	@Override
	public final void run() {
		JsonPacket packet = new JsonPacket();
		packet.putBodyValue("SEND_TIME", Long.valueOf(System.currentTimeMillis())).setCommand((byte)0x06);
		packet.setTime(String.valueOf(System.currentTimeMillis()));
		// The signature is computed once, after command, body and time are set, and the same
		// packet is resent on every pass.
		packet.setKey(new ManageAuthProvider().computeSignature(packet));
		int count = 0;
		while(!stopped) {
			// Only IOExceptions raise count and only a restart resets it, so the fourth failed
			// send since the last restart triggers one on the next pass.
			if(count > 3) {
				Logger.info("服务已经超过3次没有正常响应，尝试重启服务");
				controller.restartService();
				count = 0;
			}
			try {
				Thread.sleep(2000L);
				ByteVector.sendRequest("localhost", ServiceConfig.getInt("SERVICE", "MANAGE_PORT", 6001), packet);
			} catch(IOException e) {
				count++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
