package com.valvalio.hnsp.acitivty;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.os.SystemClock;

import btreader.BtReaderDevice;
import btreader.SimCard;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test shadow: each RFCOMM socket a paired device opens is a fresh link to a stand-in reader
 * (Robolectric's own shadow hands out one shared socket per JVM).
 */
@Implements(BluetoothDevice.class)
public class ReaderLink extends ShadowBluetoothDevice {
	public static final String ADDRESS = "00:11:22:33:44:55";
	public static SimCard sim;
	public static String serial;
	public static boolean idCard;

	@Implementation
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
		return open();
	}

	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
		return open();
	}

	@Implementation
	protected int getBondState() {
		return BluetoothDevice.BOND_BONDED;
	}

	private static BluetoothSocket open() {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		ShadowBluetoothSocket pipes = Shadow.extract(socket);
		BtReaderDevice device = new BtReaderDevice(pipes.getOutputStreamSink(), pipes.getInputStreamFeeder(), sim, serial);
		if (idCard) device.placeIdCard("张三", "1", "01", "19800101", "北京市东城区", "110101198001010011",
				"北京市公安局", "20100101", "20300101", new byte[16]);
		device.start();
		return socket;
	}

	/** Turns Bluetooth on with one paired reader called name, holding a blank SIM. */
	public static void pair(String name, String serialNumber) {
		sim = new SimCard("89860012345678901234");
		serial = serialNumber;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice reader = adapter.getRemoteDevice(ADDRESS);
		((ShadowBluetoothDevice) Shadow.extract(reader)).setName(name);
		shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
	}

	/** Test shadow: a worker thread's SystemClock.sleep lets real time pass, as on a device (the reader libraries poll their links so). */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			if (!Looper.getMainLooper().isCurrentThread()) {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			ShadowPausedSystemClock.sleep(millis);
		}
	}

	/**
	 * Test shadow: the app's end of a link reads as a socket's stream does (a pipe's read drops an
	 * interrupt and outlives its close, which kept old reader threads reading the next link), its
	 * stream keeps the socket, as a device's does (else the socket's finalizer closes a live link),
	 * and connecting takes a moment, as over the air.
	 */
	@Implements(BluetoothSocket.class)
	public static class Link extends ShadowBluetoothSocket {
		@RealObject
		private BluetoothSocket socket;
		private InputStream in;

		@Implementation
		@Override
		protected void connect() throws IOException {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			super.connect();
		}

		@Implementation
		@Override
		protected synchronized InputStream getInputStream() {
			if (in == null) in = new FilterInputStream(super.getInputStream()) {
				private volatile boolean closed;

				@Override
				public int read() throws IOException {
					byte[] b = new byte[1];
					return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
				}

				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					boolean interrupted = false;
					try {
						while (!closed && super.available() == 0) {
							try {
								Thread.sleep(2);
							} catch (InterruptedException e) {
								interrupted = true;
							}
						}
						if (closed) throw new IOException("socket closed");
						return super.read(b, off, len);
					} finally {
						if (interrupted) Thread.currentThread().interrupt();
					}
				}

				@Override
				public void close() throws IOException {
					closed = true;
					super.close();
				}
			};
			return in;
		}

		@Implementation
		@Override
		protected void close() throws IOException {
			super.close();
			getInputStream().close();
		}
	}

	/** Runs the main looper until done holds (background tasks post back to it). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
