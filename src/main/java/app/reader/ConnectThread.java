/*
 * Background thread that opens an RFCOMM socket to the chosen device and reports the outcome to
 * its BluetoothReader2 through owner.state under stateLock. The socket is created in the
 * constructor; if that fails, the socket stays null and run reports state 0 at once. On a
 * successful connect it wraps the socket streams in a SocketConnection, replaces any old read and
 * write proxies with new ones and sets state 3. Every path notifies stateLock so that
 * BluetoothReader2.connect can stop waiting.
 */
package app.reader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import R.SocketConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class ConnectThread extends Thread 
{
	private BluetoothReader2 owner;
	private BluetoothSocket socket;
	
	public ConnectThread(BluetoothReader2 owner, BluetoothDevice device) 
{
		this.owner = owner;
		setName("Reader-Connector");
		// A daemon thread, so a connect blocked on the socket does not keep the process alive.
		setDaemon(true);
		// Get a BluetoothSocket for a connection with the
		// given BluetoothDevice
		try 
		{
			socket = device.createRfcommSocketToServiceRecord(ReaderDriver.SPP_UUID);
		} 
		catch (IOException e) 
		{
			Log.e(owner.tag, "create() failed", e);
			ReaderLog.log(e.getMessage());
		}
	}
	
	public final void close() 
	{
		if (socket == null) return;
		try 
		{
			socket.close();
		} 
		catch (IOException e) 
		{
			Log.e(owner.tag, "close() of connect socket failed", e);
			ReaderLog.log("close() of connect socket failed " + e.getMessage());
		}
	}

	@Override
	public final void run() 
	{
		// Make a connection to the BluetoothSocket
		if (socket == null) 
		{
			// No Bluetooth connection
			synchronized (owner.stateLock) 
			{
				owner.state = 0;
				owner.stateLock.notifyAll();
			}
			return;
		}
		Log.i(owner.tag, "BEGIN mConnectThread");
		ReaderLog.log("BEGIN mConnectThread");
		// Cancel discovery before connecting
		owner.adapter.cancelDiscovery();
		try	
		{
			// This is a blocking call and will only return on a
			// successful connection or an exception
			socket.connect();
			synchronized (owner.stateLock) 
			{
				try	
				{
					// The channel is set before the proxies start, because both threads read
					// owner.channel, and the read proxy waits on readLock while it is null.
					owner.channel = SocketConnection.wrap(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
					if (owner.readProxy != null) 
					{
						owner.readProxy.interrupt();
						owner.readProxy = null;
					}
					owner.readProxy = new ReadProxyThread(owner);
					owner.readProxy.start();
					
					if (owner.writeProxy != null) 
					{
						owner.writeProxy.interrupt();
						owner.writeProxy = null;
					}
					owner.writeProxy = new WriteProxyThread(owner);
					owner.writeProxy.start();
					
					owner.state = 3;
				}	
				catch(IOException e)
				{
					// -6 means the socket connected but its streams could not be opened;
					// BluetoothReader2.connect accepts -6 as a state from which to reconnect.
					owner.state = -6;
					close();
				}
				owner.stateLock.notifyAll();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			synchronized (owner.stateLock) 
			{
				owner.state = 0;
				owner.stateLock.notifyAll();
			}
			try 
			{
				socket.close();
			} 
			catch (IOException e2) 
			{
				Log.e(owner.tag, "unable to close() socket during connection failure", e2);
				ReaderLog.log("unable to close() socket during connection failure " + e2.getMessage());
			}
		}
		finally
		{
			// The owner's reference is cleared on every exit, so a later disconnect skips closing
			// this socket again.
			owner.connectThread = null;
		}
	}
}
