/*
 * Opens a photo-taking activity when the page sends "takePhoto" and returns the picture as the
 * Base64 string in the activity's "image2base64" extra. The callback from execute is kept in a
 * field and answered in onActivityResult. The reply is the image, or an error if the image is
 * empty or the activity did not return RESULT_OK.
 */
package com.valvalio.hnsp.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 拍照插件，用于和页面之间的交互
 * 
 */
public class TakePhotoPlugin extends CordovaPlugin {

	private CallbackContext callbackContext;

	private final static int TAKE_PHOTO_REQUEST = 3;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		boolean result = false;
		Log.d("action", action);
		// Stored for every action, so an unrelated call replaces the callback that a pending photo
		// request will answer.
		this.callbackContext = callbackContext;

		if (action.equals("takePhoto")) {
			Intent mIntent = new Intent();
			try {
				mIntent.setClass(cordova.getActivity(),
						Class.forName("com.valvalio.hnsp.mod.basic.TakePhotoClass"));
				cordova.startActivityForResult(this, mIntent,
						TAKE_PHOTO_REQUEST);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			result = true;
		}
		return result;
	}

	/**
	 * Sends nothing for a null or empty message; onActivityResult checks for that before calling,
	 * so on that path it always replies.
	 */
	public void echo(String message, CallbackContext callbackContext) {
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case TAKE_PHOTO_REQUEST:
			// 判断返回状态码是否成功
			if (resultCode == Activity.RESULT_OK) {
				Log.d("takephoto plugin", "执行了");
				String imageBase64 = intent.getStringExtra("image2base64");
				if (imageBase64 != null && imageBase64.length() > 0) {
					echo(imageBase64, callbackContext); // 把照片的Base64内容写入callbackContext
				} else {
					callbackContext.error("No image data");
				}
			} else {
				callbackContext.error("Take photo cancelled");
			}
			break;
		}
	}

}
