/*
 * Handles start requests (command 0x0C) by starting the service, and replies with command 0x0D and
 * code 0 on success or 1 on failure.
 */
package com.renletro.idcardreader.control;

import app.protocol.JsonPacket;
import app.protocol.Packet;
import app.server.RequestProcessor;

/**
 * 启动服务请求处理
 */
public final class StartServiceHandler extends NetServiceController implements RequestProcessor {

	@Override
	public final Packet process(Packet request) {
		JsonPacket response = null;
		// A null request or any other command yields a null response.
		if(request != null && (byte)0x0C == request.getCommand()) {
			response = new JsonPacket();
			response.setCommand((byte)0x0D);
			if(startService()) {
				response.setCode(0);
			} else {
				response.setCode(1);
			}
		}
		return response;
	}

}
