package com.renletro.android.icardreader.readers.huahui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import app.reader.ReaderCallback;
import app.reader.ReaderConfig;
import app.reader.ReaderContext;
import app.reader.ReaderDriver;
import app.reader.ReaderStatusListener;
import app.reader.ServerAddress;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.android.icardreader.factory.ICardReader;
import com.renletro.android.icardreader.tools.ScaleMaker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BluetoothReader implements ICardReader.ICardController, ReaderStatusListener, ReaderCallback,
		ReaderContext {
	public static final String TAG = "DEBUG";

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ_ID = 2;
	public static final int MESSAGE_STATE_NETWORK = 3;
	public static final int MESSAGE_READ_IMAGE = 4;
	public static final int MESSAGE_READER_STATE = 5;
	public static final int MESSAGE_READ_INFO = 6;
	ICardReader.ICardReaderLinstener listener;

	private ReaderDriver mChatService = null;
	private BluetoothAdapter mBluetoothAdapter = null;

	public BluetoothReader(Activity mActivity, TextView readerTV) {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter == null) {
			Toast.makeText(mActivity, "Bluetooth is not available", Toast.LENGTH_LONG).show();
		} else {
			ReaderConfig m_info = new ReaderConfig();
			ServerAddress r_info = new ServerAddress();

			m_info.setServer(r_info.setAlias("").setHost(FrameworkConfig.getInstance().getSetting("reader.server.host", "")).setPort(6001));
			m_info.setAuthEnabled(false);

			mChatService = new ReaderDriver(this, this, this, m_info.setServerHost("").setAccount("test01")
					.setPassword(""));

		}
	}

	Map<String, Object> respon = new HashMap<String, Object>();

	@Override
	public String transmitAPDU(String apduString) {
		String respString = null;
		byte[] mSendBuffer = ScaleMaker.hexStringToBytes(apduString);
		byte[] resopnse;
		try {
			resopnse = mChatService.transmit(mSendBuffer);
			if (resopnse == null)
				return respString;
			System.out.println("resopnseLength: " + resopnse.length);
			respString = ScaleMaker.bytesToHexString(resopnse, resopnse.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return respString;
	}

	@Override
	public int setPowerOn(Boolean isPowerOn) {
		if (isPowerOn) {
			int r = mChatService.open();
			Log.d(TAG, "openReader: " + r);
			if (r < 0)
				return -3;
		} else {
			mChatService.close();
		}
		return 0;
	}

	@Override
	public Boolean isPowerOn() {
		return null;
	}

	@Override
	public void setICardReaderListener(ICardReader.ICardReaderLinstener linstener) {
		this.listener = linstener;	
	}

	@Override
	public int getPowerStatus() {
		return 0;
	}

	@Override
	public void close() {
		if(mChatService!=null)
			mChatService.close();
	}

	@Override
	public boolean readerReset() {
		boolean isReset=false;
		try {
			byte[] cardOn = mChatService.powerOnSim();
			if (cardOn == null)
				return isReset;
			System.out.println("readerReset: " + ScaleMaker.bytesToHexString(cardOn, cardOn.length));
			isReset = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isReset;
	}
	
	@Override
	public void writeSN(String sn) {		
		
	}

	@Override
	public String getSN() {
		String macaddress=null;
		try {
			macaddress = mChatService.getSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macaddress;
	}

	@Override
	public boolean isReaderConnected() {		
		return false;
	}
	
	@Override
	public String getVersion() {
		return null;
	}
	

	public Map<String, Object> readIDCard(String authPort, int model) throws UnsupportedEncodingException {
		int r = 0;
		try {
			r = mChatService.connect();
			Log.i(TAG, "result: " + r);
		} catch (Exception e) {
			e.printStackTrace();
		}
		respon.put("result", r);
		return respon;
	}

	public void stateChanged(int state) {

	}

	public boolean tryAgain(int remain) {

		return false;
	}

	public void onCardInfo(Map map) {
		idInfo(map);
	}

	public void idInfo(Map<String, String> map) {
		Log.i(TAG, map.get("ID_NAME"));
		Log.i(TAG, map.get("ID_NUMBER"));
		Log.i(TAG, map.get("ID_GENDER_NAME"));
		Log.i(TAG, map.get("ID_NATION_NAME"));
		Log.i(TAG, map.get("ID_ADDRESS"));
		Log.i(TAG, map.get("ID_VALID_FROM") + " -- " + map.get("ID_VALID_TO"));
		Log.i(TAG, map.get("ID_ASSIGN_ORG"));
		Log.i(TAG, map.get("ID_BIRTHDAY"));
		respon.put("Name", map.get("ID_NAME"));
		respon.put("Sex", map.get("ID_GENDER_NAME"));
		respon.put("SexCode", map.get("ID_GENDER_CODE"));
		respon.put("Nation", map.get("ID_NATION_NAME"));
		respon.put("NationCode", map.get("ID_NATION_CODE"));
		respon.put("Born", map.get("ID_BIRTHDAY"));
		respon.put("Address", map.get("ID_ADDRESS"));
		respon.put("CardNo", map.get("ID_NUMBER"));
		respon.put("IssuedAt", map.get("ID_ASSIGN_ORG"));
		respon.put("EffectedDate", map.get("ID_VALID_FROM"));
		respon.put("ExpiredDate", map.get("ID_VALID_TO"));
	}

	public void onRawData(byte[] pic) {
		idImage(pic);
	}

	public void idImage(byte[] pic) {
		respon.put("Picture", pic);
	}
}
