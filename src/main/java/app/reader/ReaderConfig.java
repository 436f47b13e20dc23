/*
 * Mutable settings shared by the driver, the server lookup and the access login. Setters return
 * this so calls can be chained, and toString shows only serverHost.
 */
package app.reader;

import java.util.HashMap;
import java.util.Map;

public final class ReaderConfig
{
	private String account;
	private String password;
	private String serverHost;
	private ServerAddress server;
	private String deviceSn;
	/**
	 * Sent as DEVICE_CONNECT_METHOD in both the login and the server lookup packet; it has no
	 * setter, so it stays 3.
	 */
	private int connectMethod = 3;
	/**
	 * Sent as DRIVER_VERSION in the server lookup; it has no setter and stays -1.
	 */
	private int driverVersion = -1;
	@SuppressWarnings("rawtypes")
	private Map businessData = new HashMap();
	private boolean authEnabled = false;

	public final String getAccount() 
	{
		return account;
	}

	public final ReaderConfig setAccount(String account) 
	{
		this.account = account;
		return this;
	}

	public final String getPassword() 
	{
		return password;
	}

	public final ReaderConfig setPassword(String password) 
	{
		this.password = password;
		return this;
	}

	public final String getServerHost() 
	{
		return serverHost;
	}

	public final ReaderConfig setServerHost(String serverHost) 
	{
		this.serverHost = serverHost;
		return this;
	}

	public final String getDeviceSn() 
	{
		return deviceSn;
	}

	public final ReaderConfig setDeviceSn(String deviceSn) 
	{
		this.deviceSn = deviceSn;
		return this;
	}

	public final int getConnectMethod() 
	{
		return connectMethod;
	}

	/**
	 * 获取业务数据
	 * @return 业务数据
	 */
	@SuppressWarnings("rawtypes")
	public final Map getBusinessData() 
	{
		return businessData;
	}

	public final boolean isAuthEnabled() 
	{
		return authEnabled;
	}

	/**
	 * 设置权限服务器认证开关
	 * @param value 开关状态
	 * @return 配置项
	 */
	public final ReaderConfig setAuthEnabled(boolean value) 
	{
		authEnabled = value;
		return this;
	}
	
	@Override
	public final String toString() 
	{
		return serverHost;
	}
	
	public final int getDriverVersion() 
	{
		return driverVersion;
	}

	public final ReaderConfig setServer(ServerAddress server) 
	{
		this.server = server;
		return this;
	}

	/**
	 * When a server is set, ReaderManager.selectServer returns it without contacting the lookup
	 * server.
	 */
	public final ServerAddress getServer() 
	{
		return server;
	}
}
