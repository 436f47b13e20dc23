/*
 * Wraps one SAM device for a borrower. open asks the native library for a handle, exchange sends a
 * packet's bytes and keeps the reply, and writeTo parses that stored reply into another packet.
 * All native calls go through the one library instance, so within this class the serial number
 * appears only in log lines. open succeeds only after setDevice has supplied a device; exchange
 * and close do not look at it.
 */
package com.renletro.idcardreader.sam;

import app.protocol.Packet;
import com.sun.jna.Memory;
import com.sun.jna.ptr.IntByReference;
import com.renletro.idcardreader.util.Logger;

import java.io.IOException;

public class SamModule {
	
	
	/**
	 * Reply bytes from the latest exchange; it is null until the first exchange, and writeTo does
	 * nothing while it is null.
	 */
	private byte[] responseData;
	
	private SamDevice device  ;
	
	private int handle = -1;
	
	private int serialNumber = -1;
	
	private SamInfo info;
	
	public int getSerialNumber() {
		return serialNumber;
	}

	public SamModule setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
		return this;
	}

	public SamModule setDevice(SamDevice device) {
		this.device = device;
		// Setting a device also replaces info with a new record that has no name.
		this.info = new SamInfo().setName(null);
		return this;
	}

	
	
	public void writeTo(Packet packet) throws IOException {
		if (this.responseData != null) {
			packet.parse(this.responseData);
		}
		
	}

	public int open() {
		int code = -1;
		if (this.device != null) {
			this.handle = SamLibrary.library.open();
			// Any non-negative handle counts as open and makes open return 0; a negative one
			// leaves the code at -1.
			if (this.handle >= 0) {
				code = 0;
				Logger.info(Thread.currentThread().getName() + "      SAM已打开，序号 " + this.serialNumber);
			} else {
				Logger.info(Thread.currentThread().getName() + "      SAM打开失败，序号 " + this.serialNumber);
			}
		}
		return code;
	}

	public void exchange(Packet requestPacket) {
		byte request[] = requestPacket.toBytes();
		byte buffer[] = new byte[4096];
		// The request is copied into a 4096-byte buffer, but only request.length is passed as the
		// length; a request longer than 4096 bytes makes arraycopy throw.
		System.arraycopy(request, 0, buffer, 0, request.length);
		Logger.hex(request).print("------------------->>>SAM");
		Memory responseOutput = new Memory(4096);
		IntByReference outputLength = new IntByReference();
		SamLibrary.library.transmit(buffer, request.length, responseOutput, outputLength);
		// The reply size is whatever the native side writes into outputLength, and that many bytes
		// are copied out of the 4096-byte native buffer.
		this.responseData = new byte[outputLength.getValue()];
		responseOutput.read(0L, this.responseData, 0, outputLength.getValue());
		Logger.hex(this.responseData).print("<<<-------------------SAM");
	}

	/**
	 * Returns 0 and logs whether or not open had succeeded.
	 */
	public int close() {
		SamLibrary.library.close();
		Logger.info(Thread.currentThread().getName() + "      SAM已关闭，序号 " + this.serialNumber);
		return 0;
	}

	public SamInfo getInfo() {
		return info;
	}


}
