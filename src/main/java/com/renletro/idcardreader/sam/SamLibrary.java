/*
 * Binds the native samdll library through JNA. The shared library instance is loaded when the
 * interface is first initialized, and every caller uses it. Each abstract method maps to the
 * native function of the same name.
 */
package com.renletro.idcardreader.sam;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

public abstract interface SamLibrary extends Library {

	public static final SamLibrary library = Native.loadLibrary("samdll", SamLibrary.class);

	/**
	 * Sends the request frame and fills the response buffer and its length.
	 */
	public abstract int transmit(byte[] request, int length, Pointer response, IntByReference responseLength);

	public abstract int open();

	public abstract void close();

	public abstract int reset();

	public abstract int getState();

	public abstract SamDeviceRef findDevice();
}
