/*
 * Handles restart requests (command 0x20) by stopping and then starting the service, and replies
 * with command 0x21 and code 0 on success or 1 on failure.
 */
package com.renletro.idcardreader.control;

import app.protocol.JsonPacket;
import app.protocol.Packet;
import app.server.RequestProcessor;

/**
 * 重启服务请求处理
 */
public final class RestartServiceHandler extends NetServiceController implements RequestProcessor {

	@Override
	public final Packet process(Packet request) {
		JsonPacket response = null;
		// A null request or any other command yields a null response.
		if(request != null && (byte)0x20 == request.getCommand()) {
			response = new JsonPacket();
			response.setCommand((byte)0x21);
			if(restartService()) {
				response.setCode(0);
			} else {
				response.setCode(1);
			}
		}
		return response;
	}

}
