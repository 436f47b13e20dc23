/*
 * Opens a serial port, starts a background thread that reads it in chunks of up to 64 bytes, and
 * passes each non-empty chunk to the subclass through onDataReceived. init must run before
 * destroy, and destroy stops the read thread before closing the port. Subclasses write commands
 * through the protected output stream and port.
 */
package com.renletro.android.icardreader.readers.serialport;

import android.app.Activity;
import android.util.Log;

import serialport.SerialPort2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public abstract class SerialPortManager {	
	// Log
	private static final String LOG_TAG = "SerialPort";

	private ReadThread mReadThread;
	protected OutputStream mOutputStream;
	private InputStream mInputStream;
	

	protected SerialPort2 mSerialPort;
	/**
	 * If opening throws, the error is only logged: no read thread is started and the streams stay
	 * unset.
	 */
	protected void init(Activity context) {
		
		try {
			mSerialPort = new SerialPort2(1);
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();

			/* Create a receiving thread */
			mReadThread = new ReadThread();
			mReadThread.start();
		} catch (SecurityException e) {
			Log.e(LOG_TAG, "You do not have read/write permission to the serial port.");
		} catch (IOException e) {
			Log.e(LOG_TAG, "The serial port can not be opened for an unknown reason.");
		} catch (InvalidParameterException e) {
			Log.e(LOG_TAG, "Please select right dvice");
		}
	}


	private class ReadThread extends Thread {
		private boolean flag = true;
		private Thread runThread;

		@Override
		public void run() {
			super.run();
			// Kept so shutDownThread can interrupt the thread that is actually looping.
			runThread = Thread.currentThread();//获取正在执行的线程
			while (flag) {

				int mSize;
				byte[] mBuffer;
				try {
					mBuffer = new byte[64];
					if (mInputStream == null)
						return;
					// Blocks until data arrives; a fresh buffer each pass means onDataReceived may
					// keep the array it is given.
					mSize = mInputStream.read(mBuffer);
					// The flag is checked again so a chunk read after shutDownThread is dropped.
					if (mSize > 0&&flag) {
						Log.e("", "#ReadThread -- threadId=" + Thread.currentThread().getId());
						onDataReceived(mBuffer, mSize);
					}
				} catch (IOException e) {
					this.flag = false;
					e.printStackTrace();
					return;
				}
			}
		}

		public synchronized void shutDownThread() {//关闭线程
			this.flag = false;
			if (runThread != null) {//线程状态
				runThread.interrupt();//中断线程
			}
		}

		/**
		 * Returns true while the loop is still allowed to run.
		 */
		public synchronized boolean isShutDown() {
			return this.flag;
		}
	}

	//断开连接
	protected void destroy() {
		// The thread is stopped first, so a read that fails when the port closes ends a loop whose
		// flag is already cleared.
		if (mReadThread != null) {
			mReadThread.shutDownThread();
			mReadThread = null;
		}
		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
		mSerialPort = null;
	}

	protected abstract void onDataReceived(final byte[] buffer, final int size);
}
