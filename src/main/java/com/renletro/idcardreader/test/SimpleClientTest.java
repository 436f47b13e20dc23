package com.renletro.idcardreader.test;

import app.manage.ManageAuthProvider;
import app.protocol.JsonPacket;
import app.protocol.Packet;
import codegen.ByteVector;
import R.ProtocolException;

import java.io.IOException;

/**
 * 
 * 客户端测试类
 *
 */
public class SimpleClientTest {
	/**
	 * Sends command 6 with SEND_TIME in milliseconds to port 6001, signed with the [MANAGE]
	 * settings of service.ini. RECEIVE_TIME is printed only when a reply arrives.
	 */
	public static void main(String[] args) throws ProtocolException, IOException {
		 System.out.println();
		JsonPacket request = new JsonPacket();
		request.putBodyValue("SEND_TIME", Long.valueOf(System.currentTimeMillis())).setCommand((byte) 6);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setKey(new ManageAuthProvider().computeSignature(request));
		Packet res=ByteVector.sendRequest("localhost", 6001, request);
		
		if(res!=null){
			System.out.println(((JsonPacket)res).getBodyValue("RECEIVE_TIME"));
		}
	}
}
