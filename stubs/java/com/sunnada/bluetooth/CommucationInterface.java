/*
 * Stand-in for the reader vendor's Bluetooth SDK (com.sunnada.bluetooth), which no registry serves:
 * the link that ProFinal sends its frames over.
 */
package com.sunnada.bluetooth;

public interface CommucationInterface {
	boolean send(byte[] data, int offset, int len);

	int recvMispos(byte[] buffer, int timeout);
}
