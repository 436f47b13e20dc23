package com.renletro.idcardreader.test;

import app.manage.ManageAuthProvider;
import app.protocol.JsonPacket;
import codegen.ByteVector;
import R.ProtocolException;

import java.io.IOException;

/**
 * 
 * 服务控制测试类
 *
 */
public class ServerControlTest {
	/**
	 * Sends an empty packet with command 12 to port 6002, signed with the [MANAGE] settings of
	 * service.ini, and ignores any reply.
	 */
	public static void main(String[] args) throws ProtocolException, IOException {
		JsonPacket request = new JsonPacket();
		request.setCommand((byte) 12);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setKey(new ManageAuthProvider().computeSignature(request));
		ByteVector.sendRequest("localhost", 6002, request);
	}
}
