/*
 * Implements the card controller over the serial port: commands go out through SerialPort2, and
 * replies arrive as raw chunks that onDataReceived reassembles into frames. A completed frame is
 * converted into a hex string in mReception. transmitAPDU and readerReset clear mReception, then
 * poll it up to 20 times at 300 ms, about six seconds. Several interface methods return fixed
 * values or do nothing.
 */
package com.renletro.android.icardreader.readers.serialport;

import android.app.Activity;
import android.util.Log;

import serialport.SerialPort2;

import com.renletro.android.icardreader.tools.ScaleMaker;

import com.renletro.android.icardreader.factory.ICardReader;

public	 class SerialPortReader extends SerialPortManager implements ICardReader.ICardController{
	private static final String LOG_TAG = "serial";
	 String mReception;
	 private String bankId;
	 private int step;

	public SerialPortReader(Activity context) {
		super.init(context);
	}

	/**
	 * Walks tag bytes up to offset looking for TagName and returns null if it is not found before
	 * offset.
	 */
	private byte[] getTagValue(byte[] bytes, int offset,byte TagName){
		byte[] retbyte =null;
		int TagLen,i;

		for(i=0; i<offset; i++)
		{
			if(bytes[i]==TagName)
				break;

			// A tag byte with its low five bits set is followed by a second tag byte, so its
			// length sits two bytes on; a byte with bit 0x20 set is stepped into rather than
			// skipped.
			if( (bytes[i] & 0x1f) == 0x1f )i += (bytes[i+2] + 2);
			else if((bytes[i] & 0x20) == 0x20) i++;
			else 				  i += (bytes[i+1] + 1);
		}
		/* 判断是否到最后 */
		if (i >= offset) return null;

		// The copy includes the length byte itself: for {0x5A, 0x02, 0x12, 0x34} and tag 0x5A it
		// returns {0x02, 0x12, 0x34}.
		TagLen=bytes[i+1]+1;
		retbyte=new byte[TagLen];

		for(int j=0;j<TagLen;j++){
			retbyte[j]=bytes[i+j+1];
		}
		return retbyte;
	};
	/**
	 * Frame state shared across calls to onDataReceived: data holds the frame so far and buff_data
	 * receives the converted reply.
	 */
	byte data[] = new byte[10000];
	byte buff_data[] = new byte[10000];

	int recpt_byte_num = 0;
	int data_len = 0;
	int is_reading_data = 0;

	/**
	 * Converts one ASCII hex digit to its value; any other character gives 0.
	 */
	byte asscii_to_num(byte ch){
		if(ch >= '0' && ch <= '9'){
			return (byte) (ch - '0');
		}else if(ch >= 'A' && ch <= 'F'){
			return (byte) (ch - 'A' + 10);
		}else if(ch >= 'a' && ch <= 'f'){
			return (byte) (ch - 'a' + 10);
		}else{
			return 0;
		}
	}

	@Override
	protected void onDataReceived(final byte[] buffer, final int size) {
		// run() is called directly below, so this body executes on the calling read thread, one
		// chunk at a time.
		new Thread() {
					@Override
					public void run() {
						Log.e("xx", "data seg = " +ScaleMaker.bytesToHexString(buffer,size));
						// A frame starts with 'D', '&', 'C' and four ASCII hex digits giving the
						// payload length; the 7 header bytes are added, so "D&C0010" gives 16 + 7
						// = 23.
						if(is_reading_data == 0 && (buffer[0] == 'D' && buffer[1] == '&' && buffer[2] == 'C')){
							data_len = ( ((asscii_to_num(buffer[3]) << 12)&0xf000) + ((asscii_to_num(buffer[4] ) << 8)&0x0f00) +
											((asscii_to_num(buffer[5] ) << 4)&0x00f0) + ((asscii_to_num(buffer[6] ))&0x000f) ) + 7;
							recpt_byte_num = 0;
							is_reading_data = 1;
							for(int i = 0;i < size;i++){
								data[recpt_byte_num + i] = buffer[i];
							}
							recpt_byte_num += size;
						}else if(is_reading_data == 1 && data_len >= recpt_byte_num + size && recpt_byte_num + size <= data.length){
							for(int i = 0;i < size;i++){
								data[recpt_byte_num + i] = buffer[i];
							}
							recpt_byte_num += size;
						}else{
							data_len = 0;
							recpt_byte_num = 0;
							is_reading_data = 0;
						}
						// A frame shorter than 11 bytes is never handed on.
						if(recpt_byte_num == data_len && data_len  >= 11){
							Log.e("xx", "recv data = " +ScaleMaker.bytesToHexString(data,data_len));
							int res = mSerialPort.a(buff_data, data, data_len);
							data_len = 0;
							recpt_byte_num = 0;
							is_reading_data = 0;
							// A result of 0 leaves mReception empty, so a waiting caller keeps
							// polling.
							if (res >= 0) {
								if (res > 0) {
									mReception = ScaleMaker.bytesToHexString(buff_data, res);
								}
								Log.e(LOG_TAG, "apduResult:" + mReception);
							} else {
								Log.e(LOG_TAG, "?????????????");
							}
							data_len = 0;
							recpt_byte_num = 0;
							is_reading_data = 0;
						}
					}
				}
				.

		run();
	}

	@Override
	public boolean isReaderConnected() {
		return false;
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public String transmitAPDU(String APDUCommand) {

		byte[] apduC = null;
		apduC = ScaleMaker.hexStringToBytes(APDUCommand);
		mReception = "";
		if (mSerialPort == null) // the port did not open (SerialPortManager.init)
			return "";

		// Only a result of 0 leads to waiting for the reply, which onDataReceived stores in
		// mReception.
		int res = mSerialPort.a((byte) 0x0c, apduC, (byte) apduC.length);
		if (res == 0) {
			int i = 0;
			// On timeout the empty mReception is returned.
			while (mReception.isEmpty() && i < 20) {
				try{
					Thread.sleep(300);
					i++;
				}catch(Exception e){
					return "";
				}
			}
			return mReception;
		} else {
			return "";
		}
	}

	@Override
	public int setPowerOn(Boolean powerOn) {
		if(powerOn){
			SerialPort2.d();
		}else{
			SerialPort2.c();
		}
		// Reports 0 whichever branch ran.
		return 0;
	}

	@Override
	public Boolean isPowerOn() {
		return null;
	}

	@Override
	public void setICardReaderListener(ICardReader.ICardReaderLinstener iCardReaderLinstener) {

	}

	@Override
	public int getPowerStatus() {
		return 0;
	}

	@Override
	public void close() {
		super.destroy();
		// Makes the same call as setPowerOn(false), after the port is closed.
		SerialPort2.c();
	}

	@Override
	public boolean readerReset() {
		boolean ret = false;
		try {
			// Makes the same call as setPowerOn(true), then waits 500 ms before sending the reset
			// command.
			SerialPort2.d();
			Thread.sleep(500);
			// Clear any earlier response so only the reset answer is awaited
			mReception = "";
			int resetResult = mSerialPort.a((byte) 0x03, (byte) 0x01, (byte) 0x01);
			Log.i(LOG_TAG,"resetResult:" + resetResult);
			if(resetResult == 0) {
				int i = 0;
				while (mReception.isEmpty() && i < 20) {
					try {
						Thread.sleep(300);
						i++;
					} catch (Exception e) {
						return ret;
					}
				}
			} else {
				return ret;
			}

			// The reply content is not inspected; any non-empty response counts as success.
			if(mReception == null || mReception.isEmpty()){
				return ret;
			}

			ret = true;
		}catch(Exception e){
			Log.e(LOG_TAG,e.toString(),e);
		}
		return ret;
	}

	@Override
	public void writeSN(String sn) {

	}

	@Override
	public String getSN() {
		return null;
	}
}
