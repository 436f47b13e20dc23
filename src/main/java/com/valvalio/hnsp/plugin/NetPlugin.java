/*
 * Sends a POST request for the page. The "post" action takes the URL at index 0 and the body at
 * index 1 and runs NetworkClass.sendPost on Cordova's thread pool. The resulting NetBackPack is
 * turned into a string by genBackStr and returned through echo, which reports an empty string as
 * an error.
 */
package com.valvalio.hnsp.plugin;

import android.util.Log;

import com.valvalio.hnsp.mod.basic.NetworkClass;
import com.valvalio.hnsp.mod.basic.pack.NetBackPack;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 访问网络插件，用于和页面之间的交互
 *
 */
public class NetPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean r = false;
		
		if(action.equals("post")) {
			Log.d("Action:", action);
			r=true;
			Log.d("message:",args.getString(0));
			Log.d("message:",args.getString(1));
			final String sendurl = args.getString(0);
			final String senddata = args.getString(1);  
			final NetPlugin plugin = this;
			
			// The request runs off the calling thread, so execute returns true before any reply is
			// sent.
			cordova.getThreadPool().execute(new Runnable(){
				@Override
				public void run() {
					NetworkClass sender = new NetworkClass();
		    		NetBackPack nbp = sender.sendPost(sendurl, senddata);
		    		
		    		/** 将传回来的数据包回传给页面端 **/
		    		plugin.echo(NetworkClass.genBackStr(nbp), callbackContext);
				}
				
			});
		}
		return r;
	}
	
	private void echo(String message, CallbackContext callbackContext){
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

}
