/*
 * A Cordova web view client subclass that adds no behaviour; its constructor only forwards both
 * arguments.
 */
package com.valvalio.hnsp;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class ExtendCordovaWebViewClient extends CordovaWebViewClient {

	public ExtendCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		super(cordova, view);
	}
}
