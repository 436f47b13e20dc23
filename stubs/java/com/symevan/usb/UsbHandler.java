/*
 * Stand-in for the audio-jack/USB card reader vendor SDK (com.symevan): the USB (OTG) reader,
 * the same device as the audio one on another link (see SwipeHandler).
 */
package com.symevan.usb;

import android.app.Activity;

import com.symevan.SwipeHandler;

public class UsbHandler extends SwipeHandler {
	public UsbHandler(Activity activity) {
		super(activity);
	}

	public void setShowAPDU(boolean show) {
	}

	public void setUsbOTG(boolean otg) {
	}

	/** 0 when a reader is connected, -1 otherwise. */
	public int connect() {
		return isConnected() ? 0 : -1;
	}

	@Override
	protected String frame(String answer) {
		return "00" + answer;
	}
}
