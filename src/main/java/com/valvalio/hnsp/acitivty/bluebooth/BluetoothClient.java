/*
 * Runs a Bluetooth RFCOMM link to one remote device: it runs discovery with a name filter and
 * reports found and bonded devices to a BluetoothListener, opens a socket to the chosen device,
 * and reads incoming bytes on a background thread into a 4096-byte ring buffer guarded by a lock.
 * Send methods clear that buffer before each write, so the receive methods then pull the reply
 * from it one byte at a time and frame it between a start byte and an end byte. A device must be
 * set before any connect call, and a connect must succeed before send uses the stored streams.
 */
package com.valvalio.hnsp.acitivty.bluebooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.sunnada.bluetooth.CalcCrc;
import com.sunnada.bluetooth.Commen;
import com.sunnada.bluetooth.CommucationInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implements CommucationInterface, so callers can reach send and recvMispos through that
 * interface; each instance holds one device, one socket and one receive buffer.
 */
public class BluetoothClient implements CommucationInterface {

	private Context mContext = null;
	
	private BluetoothListener mBluetoothListener = null;

	public final String DEVICE_REQUEST_PAIRING = "android.bluetooth.device.action.PAIRING_REQUEST";

	/**
	 * Set true once the socket and both streams are open; cleared by closeDevice and by the reader
	 * thread when its read fails, and checked by send to decide whether to reconnect first.
	 */
	public boolean mIsConnected = false;
	private boolean mHasDevice = false;
	private BluetoothDevice mBlueDevice = null;
	private BluetoothSocket mBlueSocket = null;

	private OutputStream mSendFd = null;
	private InputStream mRecvFd = null;

	/**
	 * Last failure text for getErrorMsg, written by connectDeviceBak, reconnect and send and never
	 * cleared on success.
	 */
	private String sErrMsg = "";

	/**
	 * Set by closeDevice before closing, so the reader thread treats the exception from its
	 * blocked read as a requested exit and does not call closeDevice again.
	 */
	private boolean mReadExit = false;

	private final static int RXBUF_MAX_SIZE = 4096;
	/**
	 * Ring buffer filled by the reader thread and drained by the receive methods: mRxBufInIdx is
	 * the next write slot, mRxBufOutIdx the next read slot, and mRxBufCnt the unread count, kept
	 * between 0 and RXBUF_MAX_SIZE.
	 */
	private byte[] mRxBuf = new byte[RXBUF_MAX_SIZE];
	private int mRxBufInIdx;
	private int mRxBufOutIdx;
	private int mRxBufCnt;
	/**
	 * Every ring-buffer access takes the write lock, since both putting and getting change the
	 * count.
	 */
	private ReentrantReadWriteLock mRxLock = new ReentrantReadWriteLock();

	private final static byte STX_PRINTER = 0x04;
	private final static byte ETX_PRINTER = 0x06;
	private final static byte STX_MISPOS = 0x04;
	private final static byte ETX_MISPOS = 0x06;

	/**
	 * Pipe-separated name fragments; a found device matches when its lower-cased name contains any
	 * fragment.
	 */
	private String mNameFilter = "";
	
	private readThread mreadThread = null;
	
	/**
	 * Receives the hex dumps from printhextostring; stays null unless setDevice(BluetoothDevice,
	 * Handler) was used, and the dumps are then dropped.
	 */
	private Handler mHandler = null;

	/**
	 * Security mode of the last successful connectDevice, reused when send must reconnect: 0 opens
	 * an insecure socket, anything else a secure one.
	 */
	private int mSecure = 0;
	
	private static final String BLUETOOTH_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	
	public static BluetoothAdapter mBlueAdapter = BluetoothAdapter.getDefaultAdapter();

	// 判断蓝牙是否打开
	public boolean getBluetoothEnabled() {
		return mBlueAdapter.isEnabled();
	}

	// 设置蓝牙是否打开
	public void setBluetoothEnabled(boolean status) {
		// enable and disable only request the change; the result arrives later as
		// ACTION_STATE_CHANGED, which the receiver just logs.
		if (status == true) {
			mBlueAdapter.enable();
		} else {
			mBlueAdapter.disable();
		}
	}

	// 系统提供的蓝牙广播消息 
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every branch except the state log calls mBluetoothListener, so startDiscovery must
			// have set it before broadcasts arrive.
			String action = intent.getAction();
			
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
	            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
	                case BluetoothAdapter.STATE_OFF:
	                    Log.d("", "蓝牙关闭成功!");
	                    break;
	                case BluetoothAdapter.STATE_TURNING_OFF:
	                    Log.d("", "蓝牙正在关闭...");
	                    break;
	                case BluetoothAdapter.STATE_ON:
	                    Log.d("", "蓝牙打开成功!");
	                    break;
	                case BluetoothAdapter.STATE_TURNING_ON:
	                    Log.d("", "蓝牙正在打开...");
	                    break;
	            }
	        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 搜索到新设备  
				// 获取蓝牙设备  
				BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				Log.d("", ""+btd.getName());
				// Example: the filter "abc|xyz" gives two fragments, and a device named "XYZ-01"
				// matches the second after lower-casing. An empty filter yields an empty fragment
				// that every name contains, which is why the report below also requires
				// mNameFilter to be non-empty.
				String nameFilters[]=mNameFilter.split("\\|");
				boolean nameMatches=false;
				// 设备名可能为空，只对有名字的设备做匹配
				if(btd.getName()!=null){
					for(int indexa=0;indexa<nameFilters.length;indexa++){
						Log.d("tag", btd.getName().toLowerCase()+" "+nameFilters[indexa].toLowerCase());
						if(btd.getName().toLowerCase().contains(nameFilters[indexa].toLowerCase())){
							nameMatches=true;
						}
					}
				}
				if(btd.getName()!=null&&nameFilters.length>0){
					// A named device that matches a non-empty filter is reported as the target and
					// stops discovery at once; other devices are reported with the flag false, and
					// only when they have an address.
					if(!TextUtils.isEmpty(mNameFilter)&&nameMatches){
						mBluetoothListener.onBluetoothDeviceFound(btd, intent, true);
						cancelDiscovery();
						// The finish callback is called directly rather than waiting for
						// ACTION_DISCOVERY_FINISHED, which may still arrive and call it a second
						// time.
						mBluetoothListener.onBluetoothDiscoveryFinished();
						return;
					}
					else if(!TextUtils.isEmpty(btd.getAddress())){
						mBluetoothListener.onBluetoothDeviceFound(btd, intent, false);
					}
				}
				else{
					if(!TextUtils.isEmpty(btd.getAddress()))
						mBluetoothListener.onBluetoothDeviceFound(btd, intent, false);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// 搜索完成的广播  			
				Log.d("", "蓝牙搜索完成!");
				mBluetoothListener.onBluetoothDiscoveryFinished();
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {    
				doStateChange(intent);
			}
		}
	};
	
	/**
	 * Reads the bond state from the device itself: BOND_NONE reports false, BOND_BONDED reports
	 * true, and BOND_BONDING or any other state reports nothing.
	 */
	public void doStateChange(Intent intent) {  
	    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);  
	    switch (device.getBondState()) {   
	    case BluetoothDevice.BOND_NONE:  
	        Log.d("TAG", ""); 
	        mBluetoothListener.onBluetoothPairedSuccess(device,intent,false);
	        break;  
	    case BluetoothDevice.BOND_BONDED:  
	        Log.d("TAG", ""); 
	        mBluetoothListener.onBluetoothPairedSuccess(device,intent,true);
	        break;  
	    case BluetoothDevice.BOND_BONDING:  
	        Log.d("TAG", "");  
	        break;  
	    default:  
	        break;  
	    }  
	}   
	
	public BluetoothClient() {
	}

	public void setContext(Context context){
		mContext = context;
	}
	// 注册蓝牙状态变换监听
	public void startDiscovery(Context context, BluetoothListener bluetoothListener,
			String nameFilter) {
		// The context, listener and filter are stored before the receiver is registered, so no
		// broadcast reaches it with a null listener.
		mContext = context;
		mBluetoothListener = bluetoothListener;
		mNameFilter = nameFilter;
		IntentFilter filter = new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED);
		mContext.registerReceiver(mBroadcastReceiver, filter);
		IntentFilter filter1 = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		mContext.registerReceiver(mBroadcastReceiver, filter1);
		
		IntentFilter filter2 = new IntentFilter(
				BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		mContext.registerReceiver(mBroadcastReceiver, filter2);
		
		IntentFilter filter3 = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mContext.registerReceiver(mBroadcastReceiver, filter3);
		
		IntentFilter filter4 = new IntentFilter(
				DEVICE_REQUEST_PAIRING);
		mContext.registerReceiver(mBroadcastReceiver, filter4);
		mBlueAdapter.startDiscovery();
	}

	public void closeReceiver(){
		if (mContext != null && mBroadcastReceiver != null) {
			try {
				// One unregister call removes the receiver for all five filters; clearing mContext
				// makes a second closeReceiver do nothing.
				mContext.unregisterReceiver(mBroadcastReceiver);
			}catch (Exception e){
				e.printStackTrace();
			}
			mContext = null;
		}
	}
	
	// 停止搜索
	public void cancelDiscovery() {
		if (mBlueAdapter.isDiscovering()) {
			mBlueAdapter.cancelDiscovery();
		}
	}

	// 设置需要连接的设备
	public void setDevice(BluetoothDevice device,Handler mHandler) {
		// Only records the device and handler; the link is opened later by connectDevice,
		// connectClient or connectDeviceBak.
		mBlueDevice = device;
		mHasDevice = true;
		this.mHandler=mHandler;
	}

	// 设置需要连接的设备
	public boolean setDevice(String mac) {
		boolean result = false;
    	// getRemoteDevice throws IllegalArgumentException for a malformed address, and that
    	// exception reaches the caller.
    	mBlueDevice = mBlueAdapter.getRemoteDevice(mac);
    	if(mBlueDevice == null) {
    		mHasDevice = false;
    	} else {
    		mHasDevice = true;
    		result = true;
    	}
		return result;
	}

	// 判断是否设置过需要链接的设备
	public boolean isDeviceExist() {
		return mHasDevice;
	}

	// 判断是否是此服务端
	public boolean equalsMac(String blueMac) {
		// Throws NullPointerException when no device has been set, as do getDeviceName and
		// getDeviceMac.
		return mBlueDevice.getAddress().equals(blueMac);
	}

	// 获取设备名
	public String getDeviceName() {
		return mBlueDevice.getName();
	}

	// 获取Mac地址
	public String getDeviceMac() {
		return mBlueDevice.getAddress();
	}

	// 获取错误信息
	public String getErrorMsg() {
		return sErrMsg;
	}

	@SuppressLint("NewApi")
	public boolean connectDevice(int nSecure) {
		// On a socket or stream failure this returns false before the reader thread starts;
		// mSecure is stored only on success, so a reconnect from send repeats the last working
		// mode.
		boolean result = false;

		// Android advises cancelling discovery before connecting, as a running scan slows the
		// connection.
		if (mBlueAdapter.isDiscovering()) {
			Log.e("", "");
			mBlueAdapter.cancelDiscovery();
		}

		Log.e("", "开始连接蓝牙...");

		if (0 == nSecure) {
			Log.e("", "");
			try {
				mBlueSocket = mBlueDevice
						.createInsecureRfcommSocketToServiceRecord(UUID
								.fromString(BLUETOOTH_UUID));
				// connect blocks until the link is up or fails, so this method should not run on
				// the UI thread.
				mBlueSocket.connect();
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		} else {
			Log.e("", "");
			try {
				mBlueSocket = mBlueDevice
						.createRfcommSocketToServiceRecord(UUID
								.fromString(BLUETOOTH_UUID));
				mBlueSocket.connect();
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		}

		mIsConnected = true;
		try {
			mSendFd = mBlueSocket.getOutputStream();
			mRecvFd = mBlueSocket.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
			mIsConnected = false;
			try {
				mBlueSocket.close();
			} catch (IOException e2) {
				e2.printStackTrace();
				return result;
			}
			return result;
		}

		Log.e("", "");

		new Thread() {
			public void run() {
				byte[] szTemp = new byte[1024];
				int i = 0;
				int nBytesRead;

				// Reset at thread start so an exit flag left by an earlier closeDevice does not
				// mark this thread's first failure as requested.
				mReadExit = false;
				Log.i("", "蓝牙接收线程启动成功...");

				try {
					nBytesRead = 0;

					while (true) {
						// read blocks until data arrives and throws once the socket is closed;
						// that exception is the only way out of this loop.
						nBytesRead = mRecvFd.read(szTemp, 0, 1024);
						if (nBytesRead > 0) {
							Commen.printhax(szTemp, nBytesRead, "", 'i');
							for(i=0; i<nBytesRead; i++){							
								// Once 4096 unread bytes are held, further bytes are dropped by
								// rxbuf_putchar.
								rxbuf_putchar(szTemp[i]);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mIsConnected = false;
					// Without the exit flag the link dropped on its own, so the device is closed
					// here and the next send reconnects.
					if (mReadExit) {
						mReadExit = false;
						Log.i("", "蓝牙接收线程退出!");
					} else {
						Log.e("", "蓝牙接收线程发生异常!");
						closeDevice();
					}
				}
			}
		}.start();
		result = true;
		mSecure = nSecure;

		return result;
	}
	@SuppressLint("NewApi")
	public boolean connectClient() {
		// Opens only an insecure socket and starts readThread; it leaves mIsConnected, mSendFd and
		// mRecvFd unset, and pairs with sendMessageHandle, which writes through the socket's own
		// output stream.
		boolean result = false;
		if (mBlueAdapter.isDiscovering()) {
			Log.e("", "");
			mBlueAdapter.cancelDiscovery();
		}

		Log.e("", "开始连接蓝牙...");
			try {
				mBlueSocket = mBlueDevice
						.createInsecureRfcommSocketToServiceRecord(UUID
								.fromString(BLUETOOTH_UUID));
				System.out.println(BLUETOOTH_UUID+mBlueDevice.getAddress());
				mBlueSocket.connect();
				result = true;
				mreadThread = new readThread();
				mreadThread.start();
			} catch (IOException e) {
				System.out.println("");
				e.printStackTrace();
				result = false;
			}
		return result;
	}


	/**
	 * Builds a 14-byte frame (eight 0x55 bytes, 0x04 and 0x06 at indexes 8 and 9, zeros, 1 at
	 * index 13), appends the two big-endian bytes of 'S' for 16 bytes in all, and sends it.
	 */
	public void jl_handshake() {
		byte[] data = new byte[14]; // 数据区
		data[0] = 0x55;
		data[1] = 0x55;
		data[2] = 0x55;
		data[3] = 0x55;
		data[4] = 0x55;
		data[5] = 0x55;
		data[6] = 0x55;
		data[7] = 0x55;
		data[8] = 0x04;
		data[9] = 0x06;
		data[13] = 1;
		char c = 'S';
		byte[] by = charToByte(c);
		byte[] result = getMergeBytes(data, by);
		byte[] byteC = new byte[] {};
		byte[] write = getMergeBytes(result, byteC);
		sendMessageHandle(write);

	}
	/**
	 * Same 14-byte layout as jl_handshake, with 0x05 at index 9, 0x0a at index 12, 0x04 at index
	 * 13, and no trailing character.
	 */
	public void jl_sendRead() {
		byte[] data = new byte[14]; // 数据区
		data[0] = 0x55;
		data[1] = 0x55;
		data[2] = 0x55;
		data[3] = 0x55;
		data[4] = 0x55;
		data[5] = 0x55;
		data[6] = 0x55;
		data[7] = 0x55;
		data[8] = 0x04;
		data[9] = 0x05;
		data[12] = 0x0a;
		data[13] = 0x04;
		byte[] byteC = new byte[] {};
		byte[] write = getMergeBytes(data, byteC);
		sendMessageHandle(write);
	}
	/**
	 * Clears the ring buffer before writing so later reads see only the reply; the hex toast is
	 * shown whether or not the write succeeded, and an empty toast when no socket exists.
	 */
	public void sendMessageHandle(byte[] write) {
		String msg = bytesToHexString(write);
		if (mBlueSocket == null) {
			Toast.makeText(mContext, "", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				rxbuf_clear();
				System.out.println("" + msg);
				OutputStream os = mBlueSocket.getOutputStream();
				os.write(write);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT)
					.show();
		}
	}


	public boolean connectDeviceBak() {
		// Opens a secure socket; on any failure it closes what was opened and stores the exception
		// text in sErrMsg, and it never records mSecure.
		boolean result = false;

		try{
			if (mBlueAdapter.isDiscovering()) {
				Log.e("", "");
				mBlueAdapter.cancelDiscovery();
			}

			Log.e("", "开始连接蓝牙...");

			if(Integer.parseInt(Build.VERSION.SDK) < 12){
				mBlueSocket = mBlueDevice.createRfcommSocketToServiceRecord(UUID
						.fromString(BLUETOOTH_UUID));
			}else{
				mBlueSocket = mBlueDevice.createRfcommSocketToServiceRecord(UUID
						.fromString(BLUETOOTH_UUID));
			}
			mBlueSocket.connect();

			mIsConnected = true;
			mSendFd = mBlueSocket.getOutputStream();
			mRecvFd = mBlueSocket.getInputStream();

			Log.e("", "");

			new Thread() {
				public void run() {
					byte[] szTemp = new byte[1024];
					int i = 0;
					int nBytesRead;

					mReadExit = false;
					Log.i("", "蓝牙接收线程启动成功...");

					try {
						nBytesRead = 0;

						while (true) {
							nBytesRead = mRecvFd.read(szTemp, 0, 1024);
							if (nBytesRead > 0) {
								Commen.printhax(szTemp, nBytesRead, "", 'i');
								for(i=0; i<nBytesRead; i++){							
									rxbuf_putchar(szTemp[i]);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mIsConnected = false;
						if (mReadExit) {
							mReadExit = false;
							Log.i("", "蓝牙接收线程退出!");
						} else {
							Log.e("", "蓝牙接收线程发生异常!");
							closeDevice();
						}
					}
				}
			}.start();

			result = true;
		}
		catch(Exception e){
			e.printStackTrace();
			closeDevice();
			sErrMsg = "Blue connect err: " + e.toString();
			Log.e("", "");
		}

		return result;
	}

	public void closeDevice() {
		// Setting the exit flag before closing lets the reader thread treat its read exception as
		// requested; the first close exception skips the remaining steps.
		if (null != mBlueSocket) {
			try {
				mReadExit = true;

				if (null != mSendFd) {
					mSendFd.close();
					mSendFd = null;
				}

				if (null != mRecvFd) {
					mRecvFd.close();
					mRecvFd = null;
				}

				mBlueSocket.close();
				mBlueSocket = null;
				mIsConnected = false;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean reconnect(int nSecure) {
		try {
			// Returns false when connectDevice fails; sErrMsg is set only when an exception
			// escapes.
			closeDevice();
			if (connectDevice(nSecure)) {
				Log.i("", "Blue reconect ok!");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sErrMsg = "Blue reconnect failed!";
			Log.e("", sErrMsg);
		}
		return false;
	}

	/**
	 * Example: with mRxBufInIdx 4095 and 10 bytes held, the byte goes to slot 4095, the index
	 * wraps to 0 and the count becomes 11. A full buffer discards the new byte, keeping older
	 * unread data.
	 */
	private void rxbuf_putchar(byte tempchar) {
		mRxLock.writeLock().lock();
		if (mRxBufCnt >= RXBUF_MAX_SIZE) {
			Log.d("", "蓝牙接收缓冲溢出...");
			mRxLock.writeLock().unlock();
			return;
		}

		mRxBuf[mRxBufInIdx++] = tempchar;
		mRxBufInIdx %= RXBUF_MAX_SIZE;
		mRxBufCnt++;
		mRxLock.writeLock().unlock();
	}

	/**
	 * Moves the oldest byte into ochar[0] and returns true, or returns false at once when nothing
	 * is buffered; callers poll it and sleep between misses.
	 */
	private boolean rxbuf_getchar(byte ochar[]) {
		boolean result = false;

		mRxLock.writeLock().lock();
		if (0 == mRxBufCnt) {
			mRxLock.writeLock().unlock();
			return result;
		}

		ochar[0] = mRxBuf[mRxBufOutIdx++];
		mRxBufOutIdx %= RXBUF_MAX_SIZE;
		mRxBufCnt--;
		mRxLock.writeLock().unlock();
		result = true;
		return result;
	}

	/**
	 * Discards unread bytes by resetting indexes and count; the array contents stay as they are.
	 */
	private void rxbuf_clear() {
		mRxLock.writeLock().lock();
		mRxBufInIdx = 0;
		mRxBufOutIdx = 0;
		mRxBufCnt = 0;
		mRxLock.writeLock().unlock();
	}

	public boolean send(byte[] szSendArray) {
		return send(szSendArray, 0, szSendArray.length);
	}
	
	
	/**
	 * Formats at most 52 bytes as lower-case two-digit hex separated by spaces, then "..." once
	 * the 52nd is reached, under a header with tag, length and 12-hour time, and posts it with
	 * what 1. Null data posts only the header, or returns -1 when tag is also null. Example:
	 * {0x0A, 0xFF} with len 2 gives "0a ff ".
	 */
	public int printhextostring(final byte[] data, final int len, final String tag, char type){
		int result = 0;
		int i = 0;
		
		String timeStr = "len[" + Integer.toString(len) + "]," + DateFormat.format("yyyy-MM-dd hh:mm:ss", Calendar.getInstance().getTime()).toString( );
	
		if(null == data){		
			if(null == tag){
				result = -1;
			}else{
				Message m = new Message();
				m.what = 0x1;		
				m.obj = tag + "<" + timeStr + ">\n";
				if (mHandler != null) mHandler.sendMessage(m);
			}
			return result;
		}else{

			StringBuffer  tmp_hax_str = new StringBuffer();
			
			tmp_hax_str.append(tag + "<" + timeStr + ">\n");
			String tmp_str;
			for(i=0;i<len;i++){
				tmp_str = Integer.toHexString(data[i] & 0xFF);
				if(tmp_str.length() == 1){
					tmp_str = '0'+tmp_str;
				}	
				tmp_hax_str.append(tmp_str);
				tmp_hax_str.append(" ");
				
				if(i>50){
					tmp_hax_str.append("...");
					break;
				}
			}

			Message mm = new Message();
			mm.what = 0x1;	
			mm.obj = tmp_hax_str.toString()+"\n";
			if (mHandler != null) mHandler.sendMessage(mm);
		}
		return result;
	}
	
	
	@Override
	public boolean send(byte[] szSendArray, int nOffset, int nLen) {
		// Refuses while BlueMethod.mInitok is -1; otherwise reconnects first if needed, clears the
		// ring buffer and writes nLen bytes from nOffset. An exception triggers a reconnect with
		// mSecure before returning false.
		boolean result = false;

		try {
			if (BlueMethod.mInitok == -1) {
				Log.e("", "蓝牙连接主动断开, 发送失败！");
			} else {
				if (mIsConnected || reconnect(mSecure)) {
					rxbuf_clear();

					printhextostring(szSendArray, nLen,"", 'i');
					Commen.printhax(szSendArray, nLen, "", 'i');
					mSendFd.write(szSendArray, nOffset, nLen);
					mSendFd.flush();

					Log.d("", "蓝牙数据发送成功...");
					printhextostring(null,0,"蓝牙发送成功",'i');
					
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reconnect(mSecure);
			sErrMsg = "Blue send failed, err: " + e.toString();
		}

		return result;
	}

	/**
	 * Frame bytes are stored from index 8, leaving room for the eight 'U' bytes copied in on
	 * success. An end byte completes the frame only when nTempPos equals the little-endian value
	 * at indexes 9 and 10 plus 12. Example: length bytes 0x03 0x00 finish at nTempPos 15, seven
	 * stored bytes, and 15 is returned; other end bytes are kept as data.
	 */
	public int recvPrinter(byte[] szRecvArray, int nTimeout) {
		int result = 0;
		int nTempPos = 0;

		byte[] szTemp = new byte[1];
		boolean bFindHead = false;

		if (true) {
			nTempPos = 8;

			long nTimer = SystemClock.uptimeMillis() + nTimeout;
			while (nTimer >= SystemClock.uptimeMillis()) {
				
				if (!rxbuf_getchar(szTemp)) {
					// Each miss sleeps 500 ms, so the timeout is checked only at that step and a
					// reply can take up to half a second longer.
					SystemClock.sleep(500);
					continue;
				}

				if (nTempPos >= szRecvArray.length) {
					Log.e("", "recv blue data exceeds buffer!");
					break;
				}

				if (!bFindHead) {
					if (szTemp[0] == STX_PRINTER) {
						szRecvArray[nTempPos++] = szTemp[0];
						bFindHead = true;
					}
					continue;
				}
		
				szRecvArray[nTempPos++] = szTemp[0];
				if (szTemp[0] != ETX_PRINTER) {
					continue;
				}

				if (nTempPos == ((szRecvArray[9] & 0XFF) + ((szRecvArray[10] & 0XFF) << 8) + 12)) {
					result = nTempPos;
					String str = "UUUUUUUU";
					System.arraycopy(str.getBytes(), 0, szRecvArray, 0, 8);					

					break;
				}
			}	
		}
		if (0 == result) {
			Log.i("", "");
		}
		return result;
	}

	@Override
	public int recvMispos(byte[] szRecvArray, int nTimeout) {
		// Stores the frame from index 0 and returns 0 early when BlueMethod.mInitok becomes -1. An
		// end byte completes the frame only when nTempPos equals the little-endian length at
		// indexes 1 and 2 plus 4 and the two bytes before it match the low and high bytes of
		// CalcCrc's value. Example: length bytes 0x05 0x00 complete at 9 bytes, CRC at indexes 6
		// and 7.
		int result = 0;
		int nTempPos = 0;

		byte[] szTemp = new byte[1];
		boolean bFindHead = false;
		
		int head;
		byte tmp[] = new byte[2000];
		int p =0;

		while (true) {
			long nTimer = SystemClock.uptimeMillis() + nTimeout;

			while (nTimer >= SystemClock.uptimeMillis()) {
				if (BlueMethod.mInitok == -1) {
					Log.e("", "蓝牙连接主动断开, 接收返回！");
					return 0;
				}

				if (!rxbuf_getchar(szTemp)) {
					SystemClock.sleep(500);

					continue;
				} else {
					if (nTempPos >= szRecvArray.length) {
						Log.e("", "recv blue data exceeds buffer!");
						break;
					}
					if (!bFindHead) {
						if (STX_MISPOS == szTemp[0]) {
							szRecvArray[nTempPos++] = szTemp[0];
							bFindHead = true;
						}
					} else {
						szRecvArray[nTempPos++] = szTemp[0];
						if (ETX_MISPOS == szTemp[0]) {
							char crc;
							int nLength;
							
							nLength = (szRecvArray[1] & 0XFF);
							nLength += (szRecvArray[2] & 0XFF) << 8;
							
							if (nTempPos != nLength + 4) {
								Log.e("", "recv blue data length illegal!");
								// Short frames are dumped whole; longer ones only from p, the end
								// of the previous dump, at most 2000 bytes.
								if(nTempPos<50){
									printhextostring(szRecvArray, nTempPos,"", 'i');
								}else{
									int nCopy = Math.min(nTempPos - p, tmp.length);
									for(head=0;head<nCopy;head++){
										tmp[head]=szRecvArray[head+p];
									}
									
									printhextostring(tmp, nCopy,"", 'i');
									p = nTempPos;
								}
								continue;
							}
							
							crc = CalcCrc.CalcCrcValue(szRecvArray, 1, 0, nLength);							
							if ((szRecvArray[nTempPos - 3] != (byte) (crc & 0XFF))
									|| (szRecvArray[nTempPos - 2] != (byte) ((crc >> 8) & 0XFF)))  {
								Log.e("", "recv blue data crc illegal!");
								printhextostring(null, 0,"", 'i');
								continue;
							}
							Log.d("", "recv blue data ok!");
							printhextostring(szRecvArray, nTempPos,"蓝牙接收完成", 'i');
							result = nTempPos;
							break;
						}
					}
				}
			}

			break;
		}
		if (0 == result) {
			Log.e("", "");
		}
		return result;
	}

	/**
	 * Returns -1 when the send fails, 0 on timeout, otherwise the received length.
	 */
	public int procBluePrinter(byte[] szSrcData, byte[] szDestData, int nTimeout) {
		int result = -1;
		try {
			if (send(szSrcData)) {
				result = recvPrinter(szDestData, nTimeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int procBlueMispos(byte[] szSrcData, byte[] szDestData, int nTimeout) {
		int result = -1;
		try {
			if (send(szSrcData)) {
				result = recvMispos(szDestData, nTimeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Upper-case hex, two characters per byte and no separators; {0x0A, 0xFF} gives "0AFF".
	 */
	public static String bytesToHexString(byte[] bytes){
        String result="";
        for (int i=0; i<bytes.length; i++) {
            String hexString= Integer.toHexString(bytes[i]&0xFF);
            if (hexString.length()==1) {
                hexString = '0' + hexString;
            }
            result +=hexString.toUpperCase( );
        }
        return result;
    }
	 /**
	  * High byte first, so 'S' gives {0x00, 0x53}.
	  */
	 public static byte[] charToByte (char c) {
	        byte[] b = new byte[2];
	        b[0] = (byte) ((c & 0xFF00) >> 8);
	        b[1] = (byte) (c & 0xFF);
	        return b;
	    }

	    /**
	     * Returns a new array holding pByteA then pByteB; neither input is changed.
	     */
	    public static byte[] getMergeBytes (byte[] pByteA, byte[] pByteB) {
	        int aCount = pByteA.length;
	        int bCount = pByteB.length;
	        byte[] b = new byte[aCount + bCount];
	        int i;
	        for (i = 0; i < aCount; i++) {
	            b[i] = pByteA[i];
	        }
	        for (i = 0; i < bCount; i++) {
	            b[aCount + i] = pByteB[i];
	        }
	        return b;
	    }
		/**
		 * Reader used by connectClient: copies each chunk into the ring buffer and prints it as
		 * hex, and ends when a read throws, without touching mIsConnected or calling closeDevice.
		 */
		private class readThread extends Thread {
			 
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				int bytes;
				InputStream mmInStream = null;
				try {
					mmInStream = mBlueSocket.getInputStream();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				while (true) {
					try {
						if ((bytes = mmInStream.read(buffer)) > 0) {
							byte[] buf_data = new byte[bytes];
							for (int i = 0; i < bytes; i++) {
								buf_data[i] = buffer[i];
								rxbuf_putchar(buf_data[i]);
							}
							String s = bytesToHexString(buf_data);
							System.out.println("" +s);
						}
					} catch (IOException e) {
						try {
							mmInStream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						break;
					}
				}
			}
		} 
}
