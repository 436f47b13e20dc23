package com.renletro.android.icardreader.readers.huahui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.ewcdma.btreader.BTReaderDriver;
import com.ewcdma.btreader.IIDCardInfoAdapter;
import com.ewcdma.btreader.IReaderStateAdapter;
import com.ewcdma.btreader.ITryCountAdapter;
import com.ewcdma.btreader.ManagerInfo;
import com.ewcdma.btreader.ReaderServerInfo;
import com.renletro.android.icardreader.factory.ICardReader;
import com.renletro.android.icardreader.tools.ScaleMaker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BluetoothReader implements ICardReader.ICardController, IReaderStateAdapter, IIDCardInfoAdapter,
		ITryCountAdapter {
	public static final String TAG = "DEBUG";

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ_ID = 2;
	public static final int MESSAGE_STATE_NETWORK = 3;
	public static final int MESSAGE_READ_IMAGE = 4;
	public static final int MESSAGE_READER_STATE = 5;
	public static final int MESSAGE_READ_INFO = 6;
	ICardReader.ICardReaderLinstener listener;

	private BTReaderDriver mChatService = null;
	private BluetoothAdapter mBluetoothAdapter = null;

	public BluetoothReader(Activity mActivity, TextView readerTV) {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter == null) {
			Toast.makeText(mActivity, "Bluetooth is not available", Toast.LENGTH_LONG).show();
		} else {
			ManagerInfo m_info = new ManagerInfo();
			ReaderServerInfo r_info = new ReaderServerInfo();

			m_info.preferServer(r_info.name("").host("").port(6001));
			m_info.authorise(false);

			mChatService = new BTReaderDriver(this, this, this, m_info.host("").accessAccount("test01")
					.accessPassword(""));

		}
	}

	Map<String, Object> respon = new HashMap<String, Object>();

	@Override
	public String transmitAPDU(String apduString) {
		String respString = null;
		byte[] mSendBuffer = ScaleMaker.hexStringToBytes(apduString);
		byte[] resopnse;
		try {
			resopnse = mChatService.transmitCard(mSendBuffer);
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
			int r = mChatService.openReader();
			Log.d(TAG, "openReader: " + r);
			if (r < 0)
				return -3;
		} else {
			mChatService.closeReader();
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
			mChatService.closeReader();
	}

	@Override
	public boolean readerReset() {
		boolean isReset=false;
		try {
			byte[] cardOn = mChatService.cardPowerOn();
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
		byte[] sn;
		String macaddress=null;
		try {
			sn = mChatService.readSN();
			macaddress=new String(sn);
		} catch (IOException e) {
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
			r = mChatService.readId();
			Log.i(TAG, "result: " + r);
		} catch (IOException e) {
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

	public void idInfo(Map<String, String> map) {
		Log.i(TAG, map.get("ID_NAME"));
		Log.i(TAG, map.get("ID_NUMBER"));
		Log.i(TAG, map.get("ID_GENDER_NAME"));
		Log.i(TAG, map.get("ID_NATION_NAME"));
		Log.i(TAG, map.get("ID_ADDRESS"));
		Log.i(TAG, (String) (map.get("ID_VALID_FROM") + " -- " + map.get("ID_VALID_TO")));
		Log.i(TAG, map.get("ID_ASSIGN_ORG"));
		Log.i(TAG, map.get("ID_BIRTHDAY"));
		respon.put("Name", map.get("ID_NAME"));
		respon.put("", map.get("ID_GENDER_NAME"));
		respon.put("", map.get("ID_GENDER_CODE"));
		respon.put("Nation", map.get("ID_NATION_NAME"));
		respon.put("NationCode", map.get("ID_NATION_NAME"));
		respon.put("Born", map.get("ID_BIRTHDAY"));
		respon.put("Address", map.get("ID_ADDRESS"));
		respon.put("CardNo", map.get("ID_NUMBER"));
		respon.put("IssuedAt", map.get("ID_ASSIGN_ORG"));
		respon.put("EffectedDate", map.get("ID_VALID_FROM"));
		respon.put("ExpiredDate", map.get("ID_VALID_TO"));
	}

	public void idImage(byte[] pic) {
		respon.put("Picture", pic);
	}
}
