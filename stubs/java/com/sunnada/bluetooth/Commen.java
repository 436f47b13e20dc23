/*
 * Stand-in for the reader vendor's Bluetooth SDK (com.sunnada.bluetooth): hex logging.
 */
package com.sunnada.bluetooth;

import android.util.Log;

public final class Commen {
	public static void printhax(byte[] data, int len, String tag, char type) {
		StringBuilder sb = new StringBuilder(tag == null ? "" : tag);
		for (int i = 0; i < len && i < data.length; i++)
			sb.append(String.format("%02X ", data[i]));
		Log.println(type == 'e' ? Log.ERROR : Log.INFO, "Commen", sb.toString());
	}
}
