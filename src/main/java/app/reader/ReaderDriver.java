/*
 * Public entry point for the reader. The constructor opens the Bluetooth link once and reads the
 * device serial number to build a ReaderManager, then always closes the link and marks the session
 * done. Card commands require a live link and throw an undeclared IOException when the reader is
 * not in state 3. connect selects a server and runs a SamAuthThread that relays packets between
 * reader and server, blocking on samLock until that thread ends.
 */
package app.reader;

import android.util.Log;

import app.protocol.Packet;

import java.io.IOException;
import java.util.UUID;

public final class ReaderDriver
{
    // SerialPortService ID 
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	ReaderCallback callback;
	private BluetoothReader2 reader = null;
	private ReaderContext context;
	private ReaderStatusListener statusListener;
	private ReaderManager samManager;
	/**
	 * Shared with SamAuthThread, which notifies it when it ends, whatever the result.
	 */
	Object samLock = new Object();
    ReaderConfig samConfig;
    private Object sessionLock = new Object();
    /**
     * Set when the constructor's session finishes, whether it succeeded or not, so connect does
     * not wait forever when no ReaderManager was created.
     */
    private boolean sessionDone = false;
    
    public ReaderDriver(ReaderCallback callback, ReaderContext context, ReaderStatusListener listener, ReaderConfig config)
    {
    	this.callback = callback;
    	this.context = context;
    	this.statusListener = listener;
    	this.samConfig = config;
    	
        // 连接阅读器，读取设备序列号
    	try 
        {
			int ret = open();
			// If open fails the constructor returns here, but finally still calls close and sets
			// sessionDone.
			if (ret != 0) return;
			
			synchronized(sessionLock)
			{
				String deviceSn = getSerialNumber();
				if (deviceSn != null && deviceSn.trim().length() > 0 && this.samConfig != null)
				{
					// setDeviceSn changes the caller's config object; the ReaderManager and the
					// later SAM login then share it.
					samManager = ReaderManager.create(samConfig.setDeviceSn(deviceSn));
					ReaderLog.setLogTag(this.samConfig.getDeviceSn());
				}
				sessionLock.notifyAll();
			}
		} 
        catch (Exception e) 
        {
        	// checkConnected() 以未声明的方式抛出 IOException
        	if (!(e instanceof IOException)) throw e;
        	// Any other exception still propagates out of the constructor, after the finally block
        	// runs.
        	Log.e("BTReaderDriver", "", e);
			ReaderLog.log(e.getMessage());
		}
        finally
        {
        	close();
        	synchronized(sessionLock)
        	{
        		sessionDone = true;
        		sessionLock.notifyAll();
        	}
        }
    }
    
	/**
     * 连接后台服务器并完成SAM鉴权
     * @return 0 表示成功，否则返回错误码
     */
    private int connectSam() 
    {
    	// -1 means no reader object and -10 means no server; other codes come from
    	// SamAuthThread.result.
    	if (reader == null) return -1;
	
    	ServerAddress server =  samManager.selectServer();
    	if (server == null) return -10;
    	ReaderLog.log("connect to sam================>>" + server.getHost() + ":" + server.getPort());
    	ServerConnection serverClient = new ServerConnection(server.getHost(), server.getPort(), context);
		SamAuthThread connecter = new SamAuthThread(this, reader, serverClient);
    	try 
    	{
			synchronized (samLock) 
			{
				// The thread is started inside the synchronized block, so its final notifyAll
				// cannot run before this wait begins: the thread can take samLock only after wait
				// releases it.
				connecter.start();
				samLock.wait();
			}
		} 
    	catch (InterruptedException e)
		{
			e.printStackTrace();
		}
    	finally
    	{
    		// After every attempt, including an interrupted one, a ping goes to the reader and the
    		// server socket is closed.
    		reader.ping();
    		serverClient.disconnect();
    	}
    	return connecter.result;
    }

	private void checkConnected() {
		if(reader == null || reader.getState() != 3) {
			if(reader != null) {
				ReaderLog.log("reader state: " + reader.getState());
			} else {
				ReaderLog.log("reader null");
			}
			// The generic cast is erased, so the checked IOException leaves throwUnchecked without
			// being declared; the RuntimeException return type only lets the call stand after
			// throw.
			throw ReaderDriver.<RuntimeException>throwUnchecked(new IOException("阅读器未连接，请先连接阅读器再执行cardPowerOn"));
		}
	}

	/**
	 * 抛出异常而无需在方法签名中声明
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

    /**
     * 打开阅读器
     * @return 0 表示成功，否则返回错误码
     */
    public final int open() 
    {
    	// The BluetoothReader2 is created once and reused; its connect also returns 0 when a
    	// connection is already in progress or live.
    	if (reader == null) reader = new BluetoothReader2(context);
    	return reader.connect();
    }
 
    /**
     * 同SAM卡交互数据
     * @param body 待交互的数据包
     * @return byte[] SAM卡返回数据包
     * @throws IOException 
     */
    public final byte[] transmit(byte[] body) throws IOException   
    {
		checkConnected();
		Packet packet = new Packet().setCommand((byte) 18).setSubCommand((byte) 0).setBody(body);
		Packet result = reader.exchange(packet);
		
		// A reply is accepted only when its sub-command is 0, and its body is returned as is.
		if (result == null || result.getSubCommand() != 0) 
			throw new IOException("TransmitCard失败");
		return result.getBody();
    }
    
    /**
     * SIM卡上电
     * @return 上电返回数据
     * @throws IOException 
     */
    public final byte[] powerOnSim() throws IOException  
    {
    	checkConnected();
    	Packet request = new Packet().setCommand((byte) 17).setSubCommand((byte) 0).setTail((byte) 17);
    	Packet result = reader.exchange(request);
    	if (result == null || result.getSubCommand() != 0) 
			throw new IOException("SIM卡上电失败");
    	
    	return result.getBody();
    }
    
    /**
     * 关闭连接
     */
    public final void close() 
    {
    	if (reader != null)
    	{
    		reader.disconnect();
    	}
    }

    /**
     * 连接后台服务器并完成SAM鉴权
     * @return 0 表示成功，否则返回错误码
     */
    public final int connect() 
    {
    	// The constructor closes the link, so open must have been called again before this check
    	// can pass.
    	checkConnected();
    	try 
		{
			synchronized(sessionLock)
			{
				// Waits only while the constructor has neither created a manager nor finished; the
				// constructor notifies in both cases.
				if (samManager == null && !sessionDone) 
					sessionLock.wait();
			}
			
			if (samManager == null) 
			{
				return -10;
			}
			if (samManager == null) return -10;
			int ret = connectSam();
			// For codes other than 0, -8, -10 and -11 (for example -9 after a failed login, or -3,
			// -5 or -6 after a failed relay), waits 50 ms before returning.
			if (ret != -8 &&
					ret != -10 && 
					ret != -11 && ret != 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
				}
			}
			return ret;
		}
		catch (InterruptedException e)
		{
			Log.e("BTReaderDriver", "", e);
			ReaderLog.log(e.getMessage());
		}
    	// Reached only when the wait is interrupted.
    	return -10;
    }
    
    /**
     * 读阅读器的系列号
     * @return 系列号，读取失败返回null
     */
    public final String getSerialNumber() 
    {
    	checkConnected();
    	Packet request = new Packet().setCommand((byte) 40).setSubCommand((byte) 0).setTail((byte) 40);
    	Packet result = reader.exchange(request);
    	// Returns null only when no reply arrives; a reply with a missing or empty body gives an
    	// empty string.
    	if (result == null) return null;
    	
    	byte[] bytes = result.getBody();
    	String dn = "";
    	if (bytes != null)
		{
			for (byte b : bytes) 
			{
				dn += Integer.toHexString((b >> 0) & 0x000F).toUpperCase();
			}
		}
    	return dn;
    }
}
