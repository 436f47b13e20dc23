/*
 * Stand-in for the audio-jack/USB card reader vendor SDK (com.symevan): one reader event.
 */
package com.symevan;

public class SwipeEvent {
	private final String value;

	public SwipeEvent(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
