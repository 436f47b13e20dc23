package app.reader;

/**
 * Host and port of a SAM server, with an optional display alias that toString uses instead of the
 * host when the alias is not blank.
 */
public final class ServerAddress 
{
	private String host;
	private String alias;
	private int port;
	
	public final String getHost() 
	{
		return host;
	}

	public final int getPort() 
	{
		return port;
	}

	public final ServerAddress setHost(String val) 
	{
		host = val;
		return this;
	}

	public final ServerAddress setPort(int val) 
	{
		port = val;
		return this;
	}
	
	@Override
	public final String toString() 
	{
		return alias == null || alias.trim().length() == 0 ? host : alias;
	}

	public final ServerAddress setAlias(String val) 
	{
		alias = val;
		return this;
	}
}
