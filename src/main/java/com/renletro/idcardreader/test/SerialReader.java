/*
 * Reads the serial input into a 2048-byte buffer until a read returns zero or less, printing each
 * read's length and a hex dump. After each read it increments the shared index and wakes any
 * thread waiting on the shared lock.
 */
package com.renletro.idcardreader.test;

import com.renletro.idcardreader.util.HexUtil;
import com.renletro.idcardreader.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * <串口读取类>
 * 
 */
public final class SerialReader implements Runnable {
	private java.io.InputStream input;

	public SerialReader(InputStream input) {
		this.input = input;
	}

	@Override
	public final void run() {
		try {
			byte[] buffer = new byte[2048];
			while (true) {
				int len = input.read(buffer);
				if (len <= 0)
					break;
				System.out.println(len + ":  " + HexUtil.bytesToHex(buffer,6,0,24));

				SerialPortTest.index++;
				synchronized (SerialPortTest.lock) {
					// notifyAll must run while holding the lock's monitor, or it throws
					// IllegalMonitorStateException.
					SerialPortTest.lock.notifyAll();
				}
			}
		} catch (IOException e) {
			Logger.error("", e);
		}
	}
}
