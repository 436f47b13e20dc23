/*
 * Stand-in for the audio-jack/USB card reader vendor SDK (com.symevan): the reader's commands.
 * Answers are hex text framed by the handler; null means the reader did not answer.
 */
package com.symevan;

public class Settings {
	private final SwipeHandler handler;

	public Settings(SwipeHandler handler) {
		this.handler = handler;
	}

	/** apdu: hex bytes separated by spaces. */
	public String getDataWithAPDU(String apdu) {
		if (!handler.isConnected()) return null;
		return handler.frame(SwipeHandler.card.apdu(apdu.replace(" ", "")));
	}

	public String icReset() {
		if (!handler.isConnected()) return null;
		handler.powered = true;
		String atr = SwipeHandler.card.atr();
		for (SwipeListener l : handler.listeners) l.onParseData(new SwipeEvent(atr));
		return atr;
	}

	public boolean writeICReset() {
		return icReset() != null;
	}

	public String icOff() {
		handler.powered = false;
		return handler.isConnected() ? "9000" : null;
	}

	/** The serial number as hex digit pairs separated by spaces. */
	public String getSN() {
		if (!handler.isConnected()) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < SwipeHandler.serial.length(); i += 2) sb.append(SwipeHandler.serial, i, i + 2).append(' ');
		return sb.toString().trim();
	}

	public String formatSN(String sn) {
		return sn.replace(" ", "");
	}

	public void writeSN(String sn) {
		if (handler.isConnected()) SwipeHandler.serial = sn;
	}

	public String getBattery() {
		return handler.isConnected() ? "64" : "00";
	}
}
