/*
 * Bridges the page's BarCodeScan action to a separate scanning activity and returns the scanned
 * text. execute stores the callback and starts the activity with request code BARCODE_SCAN_INFO.
 * onActivityResult later reads the "barcode" extra and answers that stored callback.
 */
package com.valvalio.hnsp.plugin;

import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 条形码扫描插件，用于和页面之间的交互
 *
 */
public class BarCodePlugin extends CordovaPlugin {
	/**
	 * Set on every execute call, whatever the action, so a newer call replaces the callback that a
	 * pending scan result will answer.
	 */
	private CallbackContext callbackContext;
	
	private final static int BARCODE_SCAN_INFO = 0x02;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean r = false;
		Log.d("action:", action);
		this.callbackContext = callbackContext;
		if (action.equals("BarCodeScan")) {
			r = true;
			try {
				Intent intent = new Intent().setClass(cordova.getActivity(),
						Class.forName("com.valvalio.hnsp.mod.basic.BarCodeScanClass"));
				cordova.startActivityForResult(this, intent, BARCODE_SCAN_INFO);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return r;
	}
	
	@Override
	public void onActivityResult( int 	requestCode, int 	resultCode,Intent 	intent){
		if(requestCode ==BARCODE_SCAN_INFO ){
			if(resultCode==cordova.getActivity().RESULT_OK){
				String barcodeinfo = intent.getStringExtra("barcode");
				Log.d("onActivity barcode",barcodeinfo);
				echo(barcodeinfo,this.callbackContext);
			}else{
				this.callbackContext.error("Scan was cancelled or returned no result.");
			}
		}
	}

	public void echo(String message , CallbackContext callbackContext){
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} 
	}
	
}
