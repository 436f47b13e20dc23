/*
 * Wraps a reader driver that talks to a configured server port so that it can be used as a card
 * controller. The same object also acts as the driver's status listener, callback and context. The
 * driver is built only when the device has a default Bluetooth adapter. readIDCard starts a fresh
 * result map and records the connect code in it. The driver's onCardInfo and onRawData callbacks
 * then fill that same map with renamed identity fields and the picture bytes. APDUs are exchanged
 * as hex strings, converted to bytes for the driver and back to hex for the caller.
 */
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
	/**
	 * Tag used by every Log call in this class.
	 */
	public static final String TAG = "DEBUG";

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ_ID = 2;
	public static final int MESSAGE_STATE_NETWORK = 3;
	public static final int MESSAGE_READ_IMAGE = 4;
	public static final int MESSAGE_READER_STATE = 5;
	public static final int MESSAGE_READ_INFO = 6;
	ICardReader.ICardReaderLinstener listener;

	private ReaderDriver readerDriver = null;
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * When no default adapter exists, only a toast is shown and readerDriver stays null, so close
	 * is the only method here that checks for that.
	 */
	public BluetoothReader(Activity mActivity, TextView readerTV) {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter == null) {
			Toast.makeText(mActivity, "Bluetooth is not available", Toast.LENGTH_LONG).show();
		} else {
			ReaderConfig readerConfig = new ReaderConfig();
			ServerAddress server = new ServerAddress();

			// The host comes from the framework setting "reader.server.host", falling back to an
			// empty string, and the port is fixed at 6001.
			readerConfig.setServer(server.setAlias("").setHost(FrameworkConfig.getInstance().getSetting("reader.server.host", "")).setPort(6001));
			readerConfig.setAuthEnabled(false);

			// This object is passed for all three collaborators the driver needs, matching the
			// listener, callback and context interfaces it implements.
			readerDriver = new ReaderDriver(this, this, this, readerConfig.setServerHost("").setAccount("test01")
					.setPassword(""));

		}
	}

	/**
	 * Shared by readIDCard and the driver callbacks, and replaced on each readIDCard call, so
	 * fields from an earlier read are dropped.
	 */
	Map<String, Object> cardResult = new HashMap<String, Object>();

	/**
	 * Converts the hex command to bytes, sends it through the driver and hex-encodes the reply,
	 * for example "00A40000" goes out as 4 bytes. Returns null when the driver returns null or
	 * throws IOException.
	 */
	@Override
	public String transmitAPDU(String apduString) {
		String respString = null;
		byte[] mSendBuffer = ScaleMaker.hexStringToBytes(apduString);
		byte[] response;
		try {
			response = readerDriver.transmit(mSendBuffer);
			if (response == null)
				return respString;
			System.out.println("resopnseLength: " + response.length);
			respString = ScaleMaker.bytesToHexString(response, response.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return respString;
	}

	/**
	 * true opens the driver and maps any negative open result to -3. false closes the driver.
	 * Every other case returns 0.
	 */
	@Override
	public int setPowerOn(Boolean isPowerOn) {
		if (isPowerOn) {
			int r = readerDriver.open();
			Log.d(TAG, "openReader: " + r);
			if (r < 0)
				return -3;
		} else {
			readerDriver.close();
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
		if(readerDriver!=null)
			readerDriver.close();
	}

	/**
	 * Reports true only when powerOnSim returns bytes, which are logged as hex. A null reply or an
	 * IOException gives false.
	 */
	@Override
	public boolean readerReset() {
		boolean isReset=false;
		try {
			byte[] cardOn = readerDriver.powerOnSim();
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

	/**
	 * Any exception from the driver leaves the result null.
	 */
	@Override
	public String getSN() {
		String serialNumber=null;
		try {
			serialNumber = readerDriver.getSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialNumber;
	}

	@Override
	public boolean isReaderConnected() {		
		return false;
	}
	
	@Override
	public String getVersion() {
		return null;
	}
	

	/**
	 * Records connect's return code under "result", or -1 if connect throws. Card fields arrive
	 * later through the callbacks into the same map.
	 */
	public Map<String, Object> readIDCard(String addr, int port) throws UnsupportedEncodingException {
		int r = 0;
		cardResult = new HashMap<String, Object>();
		try {
			r = readerDriver.connect();
			Log.i(TAG, "result: " + r);
		} catch (Exception e) {
			e.printStackTrace();
			r = -1;
		}
		cardResult.put("result", r);
		return cardResult;
	}

	public void stateChanged(int state) {

	}

	public boolean tryAgain(int remain) {

		return false;
	}

	public void onCardInfo(Map map) {
		idInfo(map);
	}

	/**
	 * Copies the driver's fields into cardResult under the keys callers read, for example
	 * ID_NUMBER becomes CardNo. A field missing from the map is stored as null.
	 */
	public void idInfo(Map<String, String> map) {
		Log.i(TAG, map.get("ID_NAME"));
		Log.i(TAG, map.get("ID_NUMBER"));
		Log.i(TAG, map.get("ID_GENDER_NAME"));
		Log.i(TAG, map.get("ID_NATION_NAME"));
		Log.i(TAG, map.get("ID_ADDRESS"));
		Log.i(TAG, map.get("ID_VALID_FROM") + " -- " + map.get("ID_VALID_TO"));
		Log.i(TAG, map.get("ID_ASSIGN_ORG"));
		Log.i(TAG, map.get("ID_BIRTHDAY"));
		cardResult.put("Name", map.get("ID_NAME"));
		cardResult.put("Sex", map.get("ID_GENDER_NAME"));
		cardResult.put("SexCode", map.get("ID_GENDER_CODE"));
		cardResult.put("Nation", map.get("ID_NATION_NAME"));
		cardResult.put("NationCode", map.get("ID_NATION_CODE"));
		cardResult.put("Born", map.get("ID_BIRTHDAY"));
		cardResult.put("Address", map.get("ID_ADDRESS"));
		cardResult.put("CardNo", map.get("ID_NUMBER"));
		cardResult.put("IssuedAt", map.get("ID_ASSIGN_ORG"));
		cardResult.put("EffectedDate", map.get("ID_VALID_FROM"));
		cardResult.put("ExpiredDate", map.get("ID_VALID_TO"));
	}

	public void onRawData(byte[] pic) {
		idImage(pic);
	}

	/**
	 * Stores the raw bytes unchanged under the "Picture" key.
	 */
	public void idImage(byte[] pic) {
		cardResult.put("Picture", pic);
	}
}
