/*
 * Starts a Bluetooth device list activity when the page sends "OCR" and returns the "person_info"
 * string that the activity hands back. execute keeps the callback in a field that onActivityResult
 * answers later. getBackStr is a separate helper: it requests the Bluetooth headset profile proxy
 * and, once the proxy has arrived, reports whether audio is connected to the first connected
 * headset.
 */
package com.valvalio.hnsp.plugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * OCR身份证识别插件，用于和页面之间的交互
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class OcrPlugin extends CordovaPlugin {

	/**
	 * Set only for the OCR action and replaced on each one; onActivityResult answers whichever
	 * callback is current.
	 */
	private CallbackContext callbackContext;

	private final static int OCR_SCAN_INFO = 0x01;
	public static OcrPlugin lastInstance = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		// Any other action returns false, which Cordova treats as an action this plugin does not
		// handle.
		boolean result = true;
		if (action.equals("OCR")) {
			Log.d("收到Action:", action);
			this.callbackContext = callbackContext;
			  try {
			      Intent intent = new Intent().setClass(cordova.getActivity(),
			              Class.forName("com.valvalio.hnsp.acitivty.BluetoothListActivity"));
			      // 进入OCR界面
			      cordova.startActivityForResult(this, intent, OCR_SCAN_INFO);
			  } catch (ClassNotFoundException e) {
			      e.printStackTrace();
			  }

		} else {
			result = false;
		}
		return result;
	}

	public void echo(String message, CallbackContext callbackContext) {
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("OcrPlugin onActivityResult", "执行了");
		// Only resultCode is checked, not requestCode, so any result routed to this plugin is
		// treated as the OCR result; anything other than RESULT_OK is reported as cancelled.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = intent.getExtras();
			String personInfo = bundle.getString("person_info");
			Log.i("OcrPlugin onActivityResult", "card info returned");
			echo(personInfo, callbackContext);
			break;
		default:
			callbackContext.error("Scan was cancelled or returned no result.");
			break;
		}
	}

	/**
	 * Headset proxy that the listener in getBackStr sets and clears; it stays null until the
	 * profile service connects.
	 */
	BluetoothHeadset mBluetoothHeadset;

	public boolean getBackStr() {
		boolean success;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				if (profile == BluetoothProfile.HEADSET) {
					mBluetoothHeadset = (BluetoothHeadset) proxy;
				}
			}

			public void onServiceDisconnected(int profile) {
				if (profile == BluetoothProfile.HEADSET) {
					mBluetoothHeadset = null;
				}
			}
		};
		// The proxy arrives later through the listener, so a call made before that only requests
		// it and returns whether the request was accepted.
		if (mBluetoothHeadset == null) {
			return mBluetoothAdapter.getProfileProxy(this.cordova.getActivity(),mProfileListener, BluetoothProfile.HEADSET);
		}
		List<BluetoothDevice> devices = mBluetoothHeadset
				.getConnectedDevices();
		Iterator<BluetoothDevice> iterator = devices.iterator();
		// Only the first connected device is checked; when none is connected, the proxy is
		// requested again.
		if (iterator.hasNext()) {
			BluetoothDevice dev = iterator.next();
			success = mBluetoothHeadset.isAudioConnected(dev);
		} else {
			success = mBluetoothAdapter.getProfileProxy(this.cordova.getActivity(),mProfileListener, BluetoothProfile.HEADSET);
		}
		return success;
	}

}
