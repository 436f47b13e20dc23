/*
 * Performs the handshake for each connection. It reads the client's first packet, copies its
 * identifying body values onto the connection as attributes, and replies with command 0x01 and a
 * freshly generated ACCESS_ID. validate accepts every packet by returning 0.
 */
package com.renletro.idcardreader.reader;

import R.ConnectionChecker;
import R.SocketConnection;
import app.server.RequestValidator;
import app.protocol.JsonPacket;
import app.protocol.Packet;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.idcardreader.util.Logger;

import java.io.IOException;

/**
 * 客户端验证处理器
 */
public final class AccessAuthenticator implements ConnectionChecker, RequestValidator {
	
	@Override
	public final boolean check(SocketConnection connection) {
		boolean result = true;
		try {
			JsonPacket request = (JsonPacket) connection.receive();
			JsonPacket response = new JsonPacket();
			response.setCode(0).setMessage("").putBodyValue("ACCESS_ID", StringUtil.generateId());
			response.setCommand((byte)0x01);
			// The code was set to 0 just above, so the attributes are copied and check returns
			// true whenever no exception occurs.
			if(response.getCode() == 0) {
				connection.setAttribute("BUSINESS_DATA", request.getBodyValue("BUSINESS_DATA"));
				connection.setAttribute("ACCESS_ID", response.getBodyValue("ACCESS_ID"));
				connection.setAttribute("ACCESS_ACCOUNT", request.getBodyValue("ACCESS_ACCOUNT"));
				connection.setAttribute("DEVICE_CONNECT_METHOD", request.getBodyValue("DEVICE_CONNECT_METHOD"));
				connection.setAttribute("DEVICE_SN", request.getBodyValue("DEVICE_SN"));
			}
			connection.send(response);
			result = response.getCode() == 0;
		} catch (IOException e) {
			Logger.error("", e);
			try {
				connection.send(new JsonPacket().setCode(-1).setMessage("连接到管控系统失败").setCommand((byte)0x01));
			} catch (IOException e1) {
			}
			result = false;
		} catch (Exception e) {
			Logger.error("", e);
			try {
				connection.send(new JsonPacket().setCode(-1).setMessage("认证失败").setCommand((byte)0x01));
			} catch (IOException e1) {
			}
			result = false;
		}
		return result;
	}

	@Override
	public final int validate(Packet packet) {
		return 0;
	}
}
