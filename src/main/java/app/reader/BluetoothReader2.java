/*
 * Owns the Bluetooth link to the card reader and turns it into a blocking request/response call.
 * connect picks a bonded device by name, starts a ConnectThread and waits on stateLock until the
 * state leaves 2. That thread installs the channel and starts the read and write proxy threads.
 * exchange queues a packet for the write proxy, then waits on readLock for the read proxy to store
 * the reply under the channel attribute RESULT. The fields are package-visible because those
 * threads read and write them directly.
 */
package app.reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import app.protocol.Packet;
import R.SocketConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class BluetoothReader2 
{
	Object writeLock = new Object();
	Object readLock = new Object();
    Object stateLock = new Object();
    BluetoothAdapter adapter;
    String tag = "BTReader";
    // 上下文
    private ReaderContext context;
    // 设备状态：0 未连接，2 连接中，3 已连接，7 数据交换中，-6 IO错误
    int state = 0; 
    // 设备连接
    ConnectThread connectThread;
    private BluetoothDevice device;
	List writeQueue = new ArrayList();
	WriteProxyThread writeProxy;
	ReadProxyThread readProxy;
	SocketConnection channel;
	
	public BluetoothReader2(ReaderContext context) 
	{
		this.context = context;
	}
	
	/** 取得当前状态 */
	public final int getState() 
	{
		return state;
	}
	
	/**
	 * 与阅读器交换数据包
	 */
	final Packet exchange(Packet request)
	{
		// The previous state is restored in finally only if it is still 7, so a state set by
		// disconnect or connect during the wait is kept.
		int prev = state;
		state = 7;
		try 
		{
			if (channel == null) return null;
			
			synchronized (writeLock) 
			{
				writeQueue.add(request);
				writeLock.notifyAll();
				// Both waits are bounded at 10 seconds, and a timeout is treated the same as a
				// notify; the method then returns whatever the read proxy last stored under
				// RESULT.
				writeLock.wait(10000);
			}
			synchronized(readLock)
			{
				readLock.wait(10000);
			}
			if (channel == null) return null;
			return (Packet)channel.getAttribute("RESULT");
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			if (state == 7) state = prev;
		}
		return null;
	}

    /**
     * 连接到阅读器
     */
    final int connect() 
    {
    	// Only an idle (0) or failed (-6) reader is reconnected; in any other state the method
    	// returns 0 at once, so an in-progress or live connection counts as success.
    	if (state != 0 && state != -6) return 0;
    	disconnect();
    	
    	adapter = BluetoothAdapter.getDefaultAdapter();
    	Set<BluetoothDevice> devices = adapter.getBondedDevices();
		if (devices.size() > 0) 
		{
			// Takes the first bonded device whose name contains or starts with one of the listed
			// strings, and stops discovery before connecting.
			for (BluetoothDevice d : devices) 
			{
				Log.d(tag, d.getName() + "\n" + d.getAddress());
				ReaderLog.log(d.getName() + "\n" + d.getAddress());
                if (d.getName() != null && (d.getName().contains("Dual-SPP") || d.getName().contains("hhxt") || 
                		d.getName().startsWith("Sunrise") || d.getName().startsWith("SR")))
                {
                	this.device = d;
                	adapter.cancelDiscovery();
                    break;
                }
			}
		}
		// A device chosen by an earlier call stays in this.device, because disconnect does not
		// clear it.
		if (this.device == null) return -1;
		
		if (this.device != null) 
		{
			Log.d(tag, "正在连接阅读器：" + this.device);
			ReaderLog.log("正在连接阅读器：" + this.device);
			state = 2;
			connectThread = new ConnectThread(this, this.device);
			connectThread.start();
		}
        try
        {
        	synchronized (stateLock) 
    		{
    			// Polls once a second so a missed notify cannot hang the caller; ConnectThread
    			// sets 3 on success, 0 when the connect fails and -6 when opening the streams
    			// fails.
    			while(state == 2)
    				stateLock.wait(1000);
    		}
        }
        catch(InterruptedException e)
        {
        	
        }
        if (state == 3) return 0;
        
        return -1;
    }
    
    /**
     * 断开与阅读器的连接
     */
    final int disconnect() 
    {
    	// Interrupts both proxy threads and closes the connecting socket before closing the
    	// channel, and always leaves the state at 0.
    	if (writeProxy != null) 
    	{
    		writeProxy.interrupt();
    		writeProxy = null;
    	}
    	if (readProxy != null) 
    	{
    		readProxy.interrupt();
    		readProxy = null;
    	}
    	if (connectThread != null) 
		{
			connectThread.close();
			connectThread = null;
		}
		if (channel != null) 
		{
			channel.close(false);
			channel = null;
		}
		state = 0;
    	return 0;
    }

    final int ping() 
    {
    	// Sends a command with no body and ignores the reply; ReaderDriver.connectSam calls it
    	// after each SAM attempt.
    	Packet packet = new Packet().setCommand((byte) -111).setSubCommand((byte)0);
		exchange(packet);
    	return 0;
    }
}
