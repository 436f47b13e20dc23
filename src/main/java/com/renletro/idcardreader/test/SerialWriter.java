/*
 * Writes one command to the serial output. Under the shared lock it waits while index is -1, then
 * hex-decodes the command string at index and writes it once.
 */
package com.renletro.idcardreader.test;

import com.renletro.idcardreader.util.HexUtil;
import com.renletro.idcardreader.util.Logger;

import java.io.OutputStream;

/**
 * 
 * 串口写类
 *
 */
public final class SerialWriter implements Runnable {
	private OutputStream output;
	public SerialWriter(OutputStream output) {
		this.output = output;
	}

	@Override
	public final void run() {
		try {
			synchronized (SerialPortTest.lock) {
				// The condition is rechecked after each wakeup; with index's initial value of 0,
				// the loop does not wait at all.
				while (SerialPortTest.index==-1) {
					SerialPortTest.lock.wait();
				}
				output.write(HexUtil.hexToBytes(SerialPortTest.commands[SerialPortTest.index]));
				int sentIndex = SerialPortTest.index;
			}
		} catch (Exception e) {
			Logger.error("", e);
		}
	}
}
