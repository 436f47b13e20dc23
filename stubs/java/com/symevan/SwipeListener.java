/*
 * Stand-in for the audio-jack/USB card reader vendor SDK (com.symevan; no registry serves it):
 * the reader's event listener. Every event is optional.
 */
package com.symevan;

public interface SwipeListener {
	default void onStarted(SwipeEvent e) {}
	default void onStopped(SwipeEvent e) {}
	default void onReadData(SwipeEvent e) {}
	default void onParseData(SwipeEvent e) {}
	default void onConnected(SwipeEvent e) {}
	default void onDisconnected(SwipeEvent e) {}
}
