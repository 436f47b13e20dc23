/*
 * Writer half of the proxy pair. It takes packets from writeQueue in order and sends each on the
 * owner's channel. After each one it wakes the read proxy through readLock and the exchange caller
 * through writeLock. An I/O error or an interruption ends the thread.
 */
package app.reader;

import android.util.Log;

import app.protocol.Packet;

import java.io.IOException;

final class WriteProxyThread extends Thread 
{
	private BluetoothReader2 owner;
	
	public WriteProxyThread(BluetoothReader2 owner) 
	{
		this.owner = owner;
		setName("Reader-Write-Proxy");
		setDaemon(true);
	}
	
	@Override
	public final void run()
	{
		try
		{
			while(true)
			{
				Packet request = null;
				synchronized (owner.writeLock) 
				{
					while(owner.writeQueue.size() == 0) owner.writeLock.wait(100);
					request = (Packet)owner.writeQueue.remove(0);
				}
				// If the channel is gone, the packet is dropped unsent, but the notifies below
				// still run, so exchange is woken without waiting out its full timeout.
				if (request != null && owner.channel != null)
				{
					owner.channel.send(request);
				}
				synchronized (owner.readLock) 
				{
					owner.readLock.notifyAll();
				}
				
				synchronized (owner.writeLock) 
				{
					owner.writeLock.notifyAll();
				}
			}
		}
		catch(InterruptedException e)
		{
			Log.e(owner.tag, "", e);
			ReaderLog.log(e.getMessage());
		} 
		catch (IOException e) 
		{
			Log.e(owner.tag, "", e);
			ReaderLog.log(e.getMessage());
		}
	}
}
