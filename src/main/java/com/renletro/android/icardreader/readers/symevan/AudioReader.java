/*
 * Exposes a card reader driven through a swipe handler and its Settings wrapper as a card
 * controller. The constructor sets the handler to high speed and mode 2 and registers a swipe
 * listener. That listener reports connect and disconnect to the registered controller listener
 * through one shared event object, and keeps the last parsed value. Commands are sent as
 * space-separated hex byte pairs, and the wrapper bytes are cut off the replies. Powering on is
 * always followed by a card reset, whose outcome is reported as a card-status event. Progress text
 * goes to the log and to the listener's onPrintInfo through makeText.
 */
package com.renletro.android.icardreader.readers.symevan;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.symevan.Settings;
import com.symevan.SwipeEvent;
import com.symevan.SwipeHandler;
import com.symevan.SwipeListener;
import com.renletro.android.icardreader.factory.ICardReader;
import com.renletro.android.icardreader.factory.ICardReaderEvent;

public class AudioReader implements ICardReader.ICardController {
	private static final String LOG_TAG = "";
	private Settings _settings;
	private ICardReader.ICardReaderLinstener listener;
	ICardReaderEvent event;
	private SwipeHandler _handler;
	/**
	 * Zero-length array used only as the monitor that getResultString waits on.
	 */
	private byte[] lock = new byte[0];
	private String value;
	private String temps;
	private Boolean isReceived = false;

	/**
	 * Puts the String carried in a message's obj into the status view, on the looper of the thread
	 * that created this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			readerStatusTV.setText((String) msg.obj);
			super.handleMessage(msg);
		};
	};
	TextView readerStatusTV;
	public AudioReader(Activity mActivity, TextView readerStatusTV) {
		this.readerStatusTV=readerStatusTV;
		_handler = new SwipeHandler(mActivity);
		_handler.setHighSpeed(true);
		 _handler.setMode(2);
		
		_settings = new Settings(_handler);
		event = new ICardReaderEvent();

		_handler.addSwipeListener(new SwipeListener() {
			@Override
			public void onStopped(SwipeEvent e) {
				makeText("");
			}

			@Override
			public void onStarted(SwipeEvent e) {
				makeText("");
			}

			@Override
			public void onReadData(SwipeEvent e) {
			}

			@Override
			public void onParseData(SwipeEvent event) {
				// Keeps the latest parsed value for getResultString and checkDevice to read.
				value = event.getValue();
				makeText(""+value);
			}

			@Override
			public void onDisconnected(SwipeEvent e) {
				// The same ICardReaderEvent instance is changed and passed on each time, so
				// listeners receive one shared object.
				event.setReaderStatus(false);
				if (listener != null)
					listener.onReaderStatusChanged(event);
				makeText("");
			}

			@Override
			public void onConnected(SwipeEvent e) {
				event.setReaderStatus(true);
				if (listener != null)
					listener.onReaderStatusChanged(event);
				makeText("");
			}
		});
	}

	@Override
	public void setICardReaderListener(ICardReader.ICardReaderLinstener linstener) {
		this.listener = linstener;
	}
	
	/**
	 * Waits on lock for up to 12 seconds per wait. If isReceived is still false after a wait, it
	 * prints a message and returns "". Otherwise it returns the last parsed value.
	 */
	private String getResultString(){
		synchronized (lock) {
			while(!isReceived){
				try {
					lock.wait(12000);
					if(!isReceived){
						makeText("");
						return "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
	
	@Override
	public String transmitAPDU(String cmd) {
		temps = cmd;
		String cmdString = "";
		for (int i = 0; i < cmd.length(); i++) {
			if(i%2==1){
				cmdString += cmd.substring(i-1, i+1)+" ";
			}
		}
		makeText(""+ cmdString);
		// Cleared before sending so that a waiter only accepts a reply to this command.
		isReceived = false;
		String response = _settings.getDataWithAPDU(cmdString.trim());
		if(response != null){
			response = response.replace(" ", "");
			// After spaces are removed, the first 2 and the last 16 characters are cut. For
			// example, a 30-character reply keeps characters 2 to 13. A null reply becomes "".
			response = response.substring(2, response.length() - 16);
		}else{
			response = "";
		}
		
		return response;
	}

	/**
	 * 开启或关闭读卡器
	 * 
	 * @return 0-成功，1-开启后卡片复位失败
	 */
	@Override
	public int setPowerOn(Boolean isPowerOn) {
		if (isPowerOn) {
			if (_handler.isPowerOn()) {
				makeText("");
				if(readerReset()){
					return 0;
				}
			}else {
				_handler.powerOn();
				makeText("");
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(readerReset()){
					return 0;
				}
			}
		} else {
			if (_handler.isPowerOn()) {
				_handler.powerOff();
				makeText("");
			} else {
				makeText("");
			}
			return 0;
		}
		return 1;
	}

	/**
	 * Logs the text and forwards it to the listener only if one is set.
	 */
	private void makeText(String str) {
		Log.i(LOG_TAG, str);
		if (listener != null) {
			listener.onPrintInfo(str);
		}
	}

	/**
	 * Runs on a new thread. If the handler is powered, it resets the card directly. If it is
	 * writable, it powers on first. Otherwise it runs test and powers on only if that passes and
	 * the handler is then writable. Each path reads value after waiting and checks for a 6F or 6A
	 * prefix.
	 */
	private void checkDevice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (_handler.isConnected()) {
					if (_handler.isPowerOn()) {
						try {
							if (_settings.writeICReset()) {
								getResultString();
								String icData = value;
								if (icData.startsWith("6F") | icData.startsWith("6A")) {
									makeText("");
								} else {
									makeText("");
								}
							} else {
								makeText("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (_handler.isWritable()) {
						makeText("");
						_handler.powerOn();
						if (_settings.writeICReset()) {
							getResultString();
							String icData = value;
							if (icData.startsWith("6F") | icData.startsWith("6A")) {
								makeText("");
							} else {
								makeText("");
							}
						} else {
							makeText("");
						}
					} else {
						boolean r = _handler.test();
						if (r && _handler.isWritable()) {
							_handler.powerOn();
							if (_settings.writeICReset()) {
								getResultString();
								String icData = value;
								if (icData.startsWith("6F") | icData.startsWith("6A")) {
									makeText("");
								} else {
									makeText("");
								}
							} else {
								makeText("");
							}
						} else {
							makeText("");
						}
					}
				}
			}
		}).start();
	}

	@Override
	public Boolean isPowerOn() {
		return _handler.isPowerOn();
	}

	@Override
	public int getPowerStatus() {
		// Parses the first two characters of the battery string as hex, for example "64..." gives
		// 100.
		int batteryLevel = Integer.parseInt(_settings.getBattery().substring(0, 2),16);
		makeText(""+batteryLevel);
		return batteryLevel;
    }

	@Override
	public boolean readerReset() {
		// Succeeds when icReset returns text that does not start with 6F or 6A. Every path,
		// including an exception, notifies the listener of the card status, so a listener must be
		// set first.
		boolean isReset=true;
		try {
			String resetStr = _settings.icReset();
			makeText("" +resetStr);
			if (resetStr != null && !(resetStr.startsWith("6F") | resetStr.startsWith("6A"))) {
				event.setCardStatus(true);
				listener.onCardStatusChanged(event);
			}
			else{
				event.setCardStatus(false);
				listener.onCardStatusChanged(event);
				isReset= false;
			}
		} catch (Exception e) {
			event.setCardStatus(false);
			listener.onCardStatusChanged(event);
			e.printStackTrace();
			isReset= false;
		}
		return isReset;
	}

	@Override
	public void writeSN(String sn) {	
		// The serial is passed through formatSN before it is written.
		String sn2 = _settings.formatSN(sn);
		_settings.writeSN(sn2);
	}
	
	@Override
	public String getSN(){
		String sn = null;
		sn = _settings.getSN();
		if(sn!=null){
			sn = sn.replace(" ", "").substring(0, 20);
		}else{
			sn = "";
		}
		return sn;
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
	public void close() {
		_handler.onDestroy();
		
	}
}
