/*
 * Stand-in for the audio-jack/USB card reader vendor SDK (com.symevan): the audio-jack reader.
 * The device is not rebuilt: a reader is plugged in when plug(...) hands it a SIM card and a
 * serial number; until then the reader is absent and every command gets no answer (null).
 */
package com.symevan;

import android.app.Activity;

import btreader.SimCard;

import java.util.ArrayList;
import java.util.List;

public class SwipeHandler {
	static SimCard card;
	static String serial;
	final List<SwipeListener> listeners = new ArrayList<>();
	boolean powered;

	public SwipeHandler(Activity activity) {
	}

	/** Plugs a reader holding card (null: unplugs it). */
	public static void plug(SimCard simCard, String serialNumber) {
		card = simCard;
		serial = serialNumber;
	}

	public void setHighSpeed(boolean high) {
	}

	public void setMode(int mode) {
	}

	public void addSwipeListener(SwipeListener l) {
		listeners.add(l);
	}

	public boolean isConnected() {
		return card != null;
	}

	public boolean isWritable() {
		return card != null;
	}

	public boolean test() {
		return card != null;
	}

	public boolean isPowerOn() {
		return powered && card != null;
	}

	public void powerOn() {
		powered = card != null;
	}

	public void powerOff() {
		powered = false;
	}

	public String getReaderVersion() {
		return card == null ? null : "1.0";
	}

	public void onDestroy() {
		powered = false;
	}

	/** Audio frames carry one header byte and an 8-byte trailer around the answer. */
	protected String frame(String answer) {
		return "00" + answer + "0000000000000000";
	}
}
