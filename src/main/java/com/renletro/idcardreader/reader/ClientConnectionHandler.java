/*
 * Runs on the accepter pool for one socket. It applies socket options from configuration and wraps
 * the socket as a SocketConnection, with the access handshake when SECURITY/ACCESS_AUTH is on,
 * which is the default. Valid connections go to ReaderDispatcher and the rest are closed.
 */
package com.renletro.idcardreader.reader;

import R.ServiceConfig;
import R.SocketConnection;
import com.renletro.idcardreader.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * 客户端请求处理器
 */
final class ClientConnectionHandler implements Runnable {
	
	private Socket socket;
	
	ClientConnectionHandler(Socket socket) {
		this.socket = socket;
	}
	
	@Override
	public final void run() {
		if(socket != null) {
			SocketConnection connection;
			try {
				// TCP_DELAY is inverted: its default of false enables TCP_NODELAY, which turns off
				// Nagle batching.
				this.socket.setTcpNoDelay(ServiceConfig.getBoolean("SERVICE", "TCP_DELAY", false) == false);
				this.socket.setTrafficClass(ServiceConfig.getInt("SERVICE", "NET_TRAFFIC", 10));
				this.socket.setSendBufferSize(ServiceConfig.getInt("SERVICE", "SEND_BUFFER", 512));
				this.socket.setReceiveBufferSize(ServiceConfig.getInt("SERVICE", "RECEIVE_BUFFER", 512));
				// The default timeout of 0 makes reads wait without limit.
				this.socket.setSoTimeout(ServiceConfig.getInt("SERVICE", "TCP_TIMEOUT", 0));
				if(ServiceConfig.getBoolean("SECURITY", "ACCESS_AUTH", true)) {
					connection = SocketConnection.of(this.socket, null, ConnectionAccepter.connectionChecker);
				} else {
					connection = SocketConnection.of(this.socket);
				}
				if(connection.isValid()) {
					ReaderDispatcher.dispatch(connection);
				} else {
					connection.close(true);
				}
			} catch (SocketException e) {
				Logger.error("", e);
				try {
					this.socket.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
