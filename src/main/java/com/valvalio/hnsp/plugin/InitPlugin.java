/*
 * Answers any action from the page by asking the activity to hide its mask. It posts a
 * HandlerEnum.HIDEMASK message with an empty Bundle to the CordovaApp mainHandler, then reports
 * success.
 */
package com.valvalio.hnsp.plugin;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.valvalio.hnsp.CordovaApp;
import com.valvalio.hnsp.statics.HandlerEnum;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class InitPlugin extends CordovaPlugin {

	String TAG = "InitPlugin";

	public static InitPlugin lastInstance = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		Log.d(TAG, "初始化消息收到");
		Bundle bd = new Bundle();
		sendMsg(HandlerEnum.HIDEMASK,bd);
		callbackContext.success("success");
		return true;
	}

	/**
	 * sendMessage only queues the message, so the page may get success before the handler runs;
	 * the activity must be a CordovaApp for the cast to work.
	 */
	protected void sendMsg(int msgcode, Bundle bd) {
		Message sendmsg = Message.obtain();
		sendmsg.what = msgcode;
		sendmsg.setData(bd);
		((CordovaApp)cordova.getActivity()).mainHandler.sendMessage(sendmsg);
	}

}
