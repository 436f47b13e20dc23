/*
 * Handles simple UI requests from the page. "TOAST" shows a short Toast of args[0], "showver"
 * shows a Toast with the app version from Vertool, "showdialog" opens a dialog and "END" finishes
 * the activity. Any other action returns false.
 */
package com.valvalio.hnsp.plugin;

import android.util.Log;
import android.widget.Toast;

import com.valvalio.hnsp.BaseActivity;
import com.valvalio.hnsp.tools.Vertool;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * UI插件，用于和页面之间的交互
 * 
 */
public class UIPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean r = true;

		if (action.equals("TOAST")) {
			Log.d("Action:", action);
			/** 将传过来的参数进行Toast操作 **/
			Log.d("message:", args.getString(0));
			Toast.makeText(this.cordova.getActivity(), args.getString(0),
					Toast.LENGTH_SHORT).show();

		} else if (action.equals("showver")) {
			/** 显示程序版本号 **/
			Toast.makeText(this.cordova.getActivity(),
					"程序版本号:" + Vertool.getVer(this.cordova.getActivity()),
					Toast.LENGTH_SHORT).show();

		} else if (action.equals("showdialog")) {

			// The dialog is built on the UI thread; args 0 and 1 and the callback go to
			// BaseActivity.showdialog, so the activity must be a BaseActivity.
			this.cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {
						(((BaseActivity) UIPlugin.this.cordova.getActivity()))
								.showdialog(args.getString(0),
										args.getString(1), callbackContext);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} else if (action.equals("END")) {
			UIPlugin.this.cordova.getActivity().finish();
		} else {
			r = false;
		}
		return r;
	}

	/**
	 * Replies with success for a non-null, non-empty message, and with an error otherwise.
	 */
	private void echo(String message, CallbackContext callbackContext) {
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

}
