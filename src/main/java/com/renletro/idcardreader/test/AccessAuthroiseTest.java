/*
 * Sends an access request as command 0 to a local server on port 6000. The request carries a test
 * account, a password, a device serial and connect method 1. It then prints whether the reply code
 * is 0, the reply message and the reply's ACCESS_ID value.
 */
package com.renletro.idcardreader.test;

import app.protocol.JsonPacket;
import codegen.ByteVector;
import R.ProtocolException;

import java.io.IOException;

/**
 * 
 * 认证服务模块测试类
 *
 */
public class AccessAuthroiseTest {

	public static void main(String[] args) throws ProtocolException, IOException {
		JsonPacket request = new JsonPacket();
		request.putBodyValue("ACCESS_ACCOUNT", "test01").putBodyValue("ACCESS_PASSWORD", "<password>")
				.putBodyValue("DEVICE_SN", "321").putBodyValue("DEVICE_CONNECT_METHOD", Integer.valueOf(1));
		request.setCommand((byte) 0);
		JsonPacket packet = (JsonPacket) ByteVector.sendRequest("localhost", 6000, request);
		if (packet.getCode().intValue() == 0) {
			System.out.println("认证成功");
		} else {
			System.out.println("认证失败");
		}
		System.out.println("消息：" + packet.getMessage());
		System.out.printf("接入码：%s", packet.getBodyValue("ACCESS_ID"));
	}

}
