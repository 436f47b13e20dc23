/*
 * Handles stop requests (command 0x0E) by stopping the service, and replies with command 0x0F and
 * code 0 on success or 1 on failure.
 */
package com.renletro.idcardreader.control;

import app.protocol.JsonPacket;
import app.protocol.Packet;
import app.server.RequestProcessor;
import com.renletro.idcardreader.util.Logger;

/**
 * 停止服务请求处理
 */
public final class StopServiceHandler extends NetServiceController implements RequestProcessor {

	@Override
	public final Packet process(Packet request) {
		Logger.debug("接收到停止服务请求");
		JsonPacket response = null;
		// Every call is logged, but a null request or any other command yields a null response.
		if(request != null && (byte)0x0E == request.getCommand()) {
			response = new JsonPacket();
			response.setCommand((byte)0x0F);
			if(stopService()) {
				response.setCode(0);
			} else {
				response.setCode(1);
			}
		}
		return response;
	}

}
