/*
 * Registers the echo handler and the always-rejecting validator for command 6, and starts a TCP
 * server on port 6002. It then calls waitForExit with q, exit and quit.
 */
package com.renletro.idcardreader.test;

import app.server.HandlerRegistry;
import app.server.TcpServer;
import codegen.ByteVector;

import java.io.IOException;

/**
 * 
 * 服务端测试类
 *
 */
public class SimpleServerTest {
	public static void main(String[] args) throws IOException {
		HandlerRegistry.registerProcessor((byte) 6, new EchoHandler());
		HandlerRegistry.registerValidator((byte) 6, new RejectingVerifier());
		TcpServer server = new TcpServer();
		server.start(6002);
		ByteVector.waitForExit("", new String[] { "q", "exit", "quit" });
	}
}
