/*
 * Performs a login handshake on a newly opened server socket; ServerConnection passes it to
 * SocketConnection.of as the connection check. When auth is disabled in ReaderConfig, it accepts
 * the connection without sending anything. Otherwise it sends one JSON packet (command 0) with the
 * credentials and device details. It accepts only a JSON reply whose code is 0, and stores the
 * returned access id on the channel.
 */
package app.reader;

import android.util.Log;

import app.protocol.JsonPacket;
import app.protocol.Packet;
import R.ConnectionChecker;
import R.SocketConnection;

public final class AccessAuthenticator implements ConnectionChecker {

	private ReaderConfig config = null;
	
	public AccessAuthenticator(ReaderConfig config) 
	{
		this.config = config;
	}
	
	@Override
	public final boolean check(SocketConnection channel) 
	{
		if (!this.config.isAuthEnabled()) return true;
		boolean ret = false;
		try 
		{
			JsonPacket packet = new JsonPacket();
			packet.putBodyValue("ACCESS_ACCOUNT", this.config.getAccount());
			packet.putBodyValue("ACCESS_PASSWORD", this.config.getPassword());
			packet.putBodyValue("DEVICE_SN", this.config.getDeviceSn());
			packet.putBodyValue("DEVICE_CONNECT_METHOD", Integer.valueOf(this.config.getConnectMethod()));
			packet.putBodyValue("BUSINESS_DATA", this.config.getBusinessData());
			packet.setCommand((byte) 0);
			
			channel.send(packet);
			Packet response = channel.receive();
			if (response == null || !(response instanceof JsonPacket)) return false;
			
			JsonPacket json  = (JsonPacket)response;
			if (json.getCode().intValue() != 0) return false;
			channel.setAttribute("ACCESS_ID", json.getBodyValue("ACCESS_ID"));
			
			ret = true;
	    } 
		catch (Exception e) 
		{
			// Any failure, including I/O errors, is logged here and yields false instead of
			// propagating.
			Log.e("", "", e);
		}
		return ret;
	}
}
