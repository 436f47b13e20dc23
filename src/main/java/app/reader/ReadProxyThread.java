/*
 * Reader-side half of the proxy pair. It repeatedly receives one packet from the owner's channel,
 * stores it as the channel attribute RESULT, and notifies readLock so a waiting exchange call can
 * pick it up. An interruption while waiting ends the thread.
 */
package app.reader;

import android.util.Log;

import app.protocol.Packet;

import java.io.IOException;

final class ReadProxyThread extends Thread 
{
	private BluetoothReader2 owner;

	public ReadProxyThread(BluetoothReader2 owner) 
	{
		this.owner = owner;
		setName("Reader-Read-Proxy");
		setDaemon(true);
	}

	@Override
	public final void run()
	{
		boolean failed = false;
		try
		{
			while(true)
			{
				synchronized (owner.readLock) 
				{
					// 连接在时一直读，否则写线程的通知先到时会丢掉应答；读失败后等下一次通知，被中断时退出
					if (owner.channel == null || failed || isInterrupted()) owner.readLock.wait();
				}
				failed = false;
				try 
				{
					// Checked again outside the lock, because disconnect may null the channel
					// between the wait and the receive.
					if(owner.channel == null) continue;
					
					Packet response = owner.channel.receive();
					owner.channel.setAttribute("RESULT", response);
				} 
				catch (IOException e) 
				{
					failed = true;
					Log.e(owner.tag, "", e);
					ReaderLog.log(e.getMessage());
				}
				finally
				{
					synchronized (owner.readLock) 
					{
						owner.readLock.notifyAll();
					}
				}
			}
		}
		catch(InterruptedException e)
		{
			Log.e(owner.tag, "", e);
			ReaderLog.log(e.getMessage());
		}
	}
}
