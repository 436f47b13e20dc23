/*
 * Answers each request with a command-7 packet. If the registry's validation gives a nonzero code,
 * the reply carries that code and no body. Otherwise it carries code 0 and RECEIVE_TIME set to the
 * current time in milliseconds.
 */
package com.renletro.idcardreader.test;

import app.protocol.JsonPacket;
import app.protocol.Packet;
import app.server.HandlerRegistry;
import app.server.RequestProcessor;
import com.renletro.idcardreader.util.Logger;

/**
 * 
 * 请求处理类
 *
 */
final class EchoHandler implements RequestProcessor {

	@Override
	public final Packet process(Packet in) {
		Packet out = null;
		int code = HandlerRegistry.validate(in);
		if (code != 0) {
			Logger.debug("认证不通过");
			out = new JsonPacket().setCode(code).setCommand((byte) 7);
		} else {
			Logger.debug("接收到 ECHO 消息");
			out = new JsonPacket().setCode(0).putBodyValue("RECEIVE_TIME",
					Long.valueOf(System.currentTimeMillis())).setCommand((byte) 7);
		}
		return out;
	}
}
