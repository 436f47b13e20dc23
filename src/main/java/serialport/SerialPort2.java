/*
 * Opens a serial device through a native library and exposes it as Java input and output streams
 * over one FileDescriptor. The library loads when the class is initialized. The constructor asks
 * native code for the descriptor and throws IOException if none comes back. Further native methods
 * take commands and byte buffers, and close shuts both streams.
 */
package serialport;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SerialPort2 {
	/**
	 * Set at the start of the constructor body from the native open of the requested device, so the
	 * null check below sees this result.
	 */
	private FileDescriptor fd;
	private FileInputStream input;
	private FileOutputStream output;

	static {
		// Loading in the static block makes the native methods callable before any instance
		// exists, including the static d and c.
		System.loadLibrary("serial_port");
	}

	private static native FileDescriptor a(int devindex);

	public static native int d();

	public static native void c();

	public SerialPort2(int devicePort) throws IOException {
		this.fd = a(devicePort);
		// A null descriptor means the native open failed, so no streams are created and the
		// constructor throws.
		if (this.fd == null) {
			Log.e("SerialPort", "native open returns null");
			throw new IOException();
		}
		// Both streams wrap the same descriptor, so reads and writes go to the one open device.
		this.input = new FileInputStream(this.fd);
		this.output = new FileOutputStream(this.fd);
	}

	public final native int a(byte[] out, byte[] frame, int length);

	public final native int a(byte command, byte p1, byte p2);

	public final native int a(byte command, byte[] data, byte length);

	public final InputStream getInputStream() {
		return this.input;
	}

	public final OutputStream getOutputStream() {
		return this.output;
	}

	public final void close() {
		// An IOException from either close is only logged, not rethrown; if input.close throws,
		// output.close is skipped.
		try {
			this.input.close();
			this.output.close();
		} catch (IOException e) {
			Log.e("SerialPort", "close", e);
		}
	}
}
