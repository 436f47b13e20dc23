/*
 * Socket connection to one SAM server for a single SamAuthThread session. connect opens it and
 * runs the AccessAuthenticator login, transceive sends one packet and reads its reply, and
 * disconnect closes it.
 */
package app.reader;

import android.util.Log;

import app.protocol.Packet;
import R.SocketConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class ServerConnection 
{
	private SocketConnection channel;
	private String host;
	private int port;
	private ReaderContext context;
	private String TAG = "ReaderServer";
	
	public ServerConnection(String host, int port, ReaderContext ctx) 
	{
		this.host = host;
		this.port = port;
		this.context = ctx;
	}

	public final int connect(ReaderConfig config) 
	{
		if (config == null) return -2;
		// Returns 0 when the channel is valid after the login check, 1 when it is not, -1 on an
		// I/O failure and -2 without a config; SamAuthThread maps 1 to -11 and the rest to -9.
		int ret = 1;
		Log.d(TAG, "正在连接后台...");
		ReaderLog.log("正在连接后台...");
		try 
		{
			Socket socket = new Socket();
			socket.setTcpNoDelay(true);
			// Reads time out after 10 seconds, and the connect after 2 seconds.
			socket.setSoTimeout(10000);
			socket.connect(new InetSocketAddress(host, port), 2000);
			channel = SocketConnection.of(socket, null, new AccessAuthenticator(config));
			if (channel.isValid()) ret = 0;
		} 
		catch (IOException e) 
		{
			Log.e(TAG, "", e);
			ret = -1;
		}
		return ret;
	}
	
	public final Packet transceive(Packet request)
	{
		Packet result = null;
		try 
		{
			channel.send(request);
			result = channel.receive(request);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// Null on an I/O failure, which SamAuthThread reports as -3.
		return result;
	}

	public final void disconnect() 
	{
		if (channel != null) 
		{
			channel.close(true);
			channel = null;
		}
	}
}
