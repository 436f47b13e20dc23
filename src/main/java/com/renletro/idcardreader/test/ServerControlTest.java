package com.renletro.idcardreader.test;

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
	 * Sends an empty packet with command 12 to port 6002 and ignores any reply.
	 */
	public static void main(String[] args) throws ProtocolException, IOException {
		JsonPacket request = new JsonPacket();
		request.setCommand((byte) 12);
		ByteVector.sendRequest("localhost", 6002, request);
	}
}
