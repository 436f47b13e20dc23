/*
 * Finds the SAM server to use for one reader. selectServer returns the address fixed in
 * ReaderConfig if there is one. Otherwise it sends a JSON lookup packet (command 2) with the
 * credentials and device details over a short-lived socket, and caches the IP/PORT entries from
 * the SERVICES body value. A lookup without a code-0 reply leaves the cache null, so a later call
 * tries again.
 */
package app.reader;

import android.util.Log;

import app.protocol.JsonPacket;
import app.protocol.Packet;
import config.ConfigItem;
import config.ConfigItems;
import service.ServiceParseException;
import R.ProtocolException;
import R.SocketConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class ReaderManager 
{
	private List servers = null;
	private static String TAG = "ReaderManager";
	private ReaderConfig config = null;

	private ReaderManager(ReaderConfig config) 
	{
		this.config = config;
	}
	
	/**
	 * Opens a new socket for each call, with a 5 second connect timeout, and always closes the
	 * channel, including when a reply with command -2 is turned into a ProtocolException.
	 */
	private Packet exchangeWithServer(Packet packet) throws ProtocolException, IOException
	{
		if (this.config == null) throw new IOException("参数不正确，无法连接到后台");
		Log.d(TAG, "正在连接后台服务器 " + this.config.getServerHost() + ":0");
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(this.config.getServerHost(), 0), 5000);
		
		SocketConnection channel = SocketConnection.of(socket, null, null);

		Packet response = null;
		try 
		{
			channel.send(packet);
			response = channel.receive();
			if (-2 == response.getCommand()) throw new ProtocolException();
 	    } 
		finally
		{
			channel.close(true);
		}
		return response;
	}
	
	public static ReaderManager create(ReaderConfig config) 
	{
		return new ReaderManager(config);
	}
	
	public final ServerAddress selectServer() 
	{
		if (this.config.getServer() != null) return this.config.getServer();
		
		if (this.servers == null && this.config != null) 
		{
			try 
			{
				JsonPacket packet = new JsonPacket();
				packet.putBodyValue("ACCESS_ACCOUNT", this.config.getAccount());
				packet.putBodyValue("ACCESS_PASSWORD", this.config.getPassword());
				packet.putBodyValue("DEVICE_SN", this.config.getDeviceSn());
				packet.putBodyValue("DEVICE_CONNECT_METHOD", Integer.valueOf(this.config.getConnectMethod()));
				packet.putBodyValue("BUSINESS_DATA", this.config.getBusinessData());
				packet.putBodyValue("DRIVER_VERSION", Integer.valueOf(this.config.getDriverVersion()));
			
				packet.setCommand((byte) 2);
				Packet response = this.exchangeWithServer(packet);
				if ((response instanceof JsonPacket)) 
				{
					JsonPacket json = (JsonPacket)response;
					if (json.getCode().intValue() == 0) 
					{
						// The list is created before parsing, so a code-0 reply with no services
						// caches an empty list, and later calls return null without asking again.
						servers = new ArrayList();
						ConfigItems services = (ConfigItems)json.getBodyValue("SERVICES");
						// A SERVICES value that is not a ConfigItems throws ClassCastException,
						// which the generic Exception handler below catches.
						for(int i = 0; i < services.size(); i++)
						{
							ConfigItem item = services.getItem(i);
							servers.add(new ServerAddress().setHost(item.getString("IP")).setPort(item.getInteger("PORT").intValue()));
						}
					}
				}
			}
			catch (ProtocolException e2) 
			{
				Log.e(TAG, "", e2);
			}
			catch (IOException e2) 
			{
				Log.e(TAG, "", e2);
			} 
			catch (ServiceParseException e) 
			{
				Log.e(TAG, "", e);
			} 
			catch (Exception e)
			{
				Log.e(TAG, "", e);
			} 
		}
		// Only the first entry is ever used; null when nothing has been cached.
		return servers != null && servers.size() != 0 ? (ServerAddress)servers.get(0) : null;
	}
}
