/*
 * Stand-in for the USB smart-card reader vendor SDK com.alcormicro.smartcard (not served). The
 * reader is not rebuilt: it connects to nothing, so every call fails (non-zero).
 */
package com.alcormicro.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class Reader {
	public Reader(UsbManager manager) {
	}

	public boolean SCardConnect(UsbDevice device) {
		return false;
	}

	public long SCardTransmit(byte[] send, int sendLen, byte[] recv, int[] recvLen) {
		recvLen[0] = 0;
		return 1;
	}

	public long SCardControl(int code, byte[] in, int inLen, byte[] out, int[] outLen) {
		outLen[0] = 0;
		return 1;
	}
}
