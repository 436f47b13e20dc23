/*
 * Exposes a USB OTG card reader as a card controller through a UsbHandler and its Settings
 * wrapper. Setting the listener stores it and then connects. The connect and disconnect callbacks
 * each build a new ICardReaderEvent and hand it straight to that listener, so the listener must be
 * set before any connection event arrives. Commands are spaced into hex byte pairs, and the first
 * two characters of each reply are dropped.
 */
package com.renletro.android.icardreader.readers.symevan;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.symevan.MessageHandler;
import com.symevan.Settings;
import com.symevan.SwipeEvent;
import com.symevan.SwipeListener;
import com.symevan.usb.UsbHandler;
import com.renletro.android.icardreader.factory.ICardReader;
import com.renletro.android.icardreader.factory.ICardReaderEvent;

public class MicroUSBReader implements ICardReader.ICardController {
	private static final String LOG_TAG = "MicroUSBReader";
	private UsbHandler _handler;
	private Settings _settings;
	private MessageHandler _msg;
	private ICardReader.ICardReaderLinstener linstener;

	public MicroUSBReader(Activity mActivity, TextView testView) {
		_handler = new UsbHandler(mActivity);
		 _settings = new Settings(_handler);
		_handler.setShowAPDU(true); // 设置显示APDU数据
		_handler.setUsbOTG(true); // 设置为OTG连接方式

		_handler.addSwipeListener(new SwipeListener() {
			@Override
			public void onStopped(SwipeEvent e) {
				Log.d(LOG_TAG, "onStopped");
			}

			@Override
			public void onStarted(SwipeEvent e) {
				Log.d(LOG_TAG, "onStarted");
			}

			public void onReadData(SwipeEvent event) {
			}

			public void onParseData(SwipeEvent event) {
			}

			public void onDisconnected(SwipeEvent event) {
				Log.d(LOG_TAG, "onDisconnected");
				ICardReaderEvent readerEvent = new ICardReaderEvent();
				readerEvent.setReaderStatus(false);
				linstener.onReaderStatusChanged(readerEvent);
			}

			public void onConnected(SwipeEvent event) {
				Log.d(LOG_TAG, "onConnected");
				ICardReaderEvent readerEvent = new ICardReaderEvent();
				readerEvent.setReaderStatus(true);
				linstener.onReaderStatusChanged(readerEvent);
			}
		});


	}

	@Override
	public String transmitAPDU(String cmd) {
		// 发送的命令处理成带空格的16进制字符串
		String cmdString = cmd.substring(0, 2);
		// The command must have an even length of at least 2, for example "00A40400" becomes "00
		// A4 04 00"; otherwise substring goes out of range.
		for (int i = 2; i < cmd.length(); i += 2) {
			cmdString += " " + cmd.substring(i, i + 2);
		}
		String response = _settings.getDataWithAPDU(cmdString);
		// The first two characters of the reply are cut, and a null reply becomes "".
		if ( response != null) 
			response = response.substring(2);
		else
			response = "";
		return response;
	}

	@Override
	public int setPowerOn(Boolean isPowerOn) {
		if (isPowerOn) {
			int r = _handler.connect();
			Log.i(LOG_TAG, "connectResult:" + r);
			String icReset = _settings.icReset();
			Log.i(LOG_TAG, "icReset:" + icReset);
			if(icReset != null)
				return 0;
			else
				return 1;
		} else {
			String icOff = _settings.icOff();
			Log.i(LOG_TAG, "icOff:" + icOff);
		}
		return 0;
	}

	@Override
	public Boolean isPowerOn() {
		return null;
	}

	@Override
	public void setICardReaderListener(ICardReader.ICardReaderLinstener linstener) {
		this.linstener = linstener;
		_handler.connect();
		
	}

	@Override
	public int getPowerStatus() {
		return 0;
	}

	@Override
	public void close() {
		_handler.onDestroy();
		
	}

	@Override
	public boolean readerReset() {
		boolean isReset = false;
		try {
			_settings.icReset();
			if (_handler.connect() == 0) {
				isReset = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isReset;
	}

	@Override
	public void writeSN(String sn) {
		String sn2 = _settings.formatSN(sn);
		_settings.writeSN(sn2);
	}

	@Override
	public boolean isReaderConnected() {	
		return _handler.isConnected();
	}

	@Override
	public String getVersion() {
		String version = null;
		version = _handler.getReaderVersion();
		if(version==null){
			version = "";
		}
		return version;
	}

	@Override
	public String getSN() {
		String sn = _settings.getSN();
		if(sn!=null){
			sn = sn.replace(" ", "").substring(0, 20);
		}else{
			sn = "";
		}
		return sn;
	}

}
