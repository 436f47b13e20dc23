package com.renletro.idcardreader.sam;

import com.sun.jna.Native;

public abstract interface SamLibrary  {

	/**
	 * JNA loads the native library "samdll" and maps each method to the native function with the
	 * same name.
	 */
	public static final SamLibrary library = (SamLibrary)Native.loadLibrary("samdll", SamLibrary.class);

	public abstract int transmit();

	public abstract int open();

	public abstract void close();

	public abstract int reset();

	public abstract int getState();

	public abstract SamDeviceRef findDevice();
}
