package com.renletro.foundation.utils;

/**
 * Integers in byte arrays. bigEndian false means little-endian (low byte first).
 */
public final class ByteUtil {

	private ByteUtil() {
	}

	/** The len bytes at offset, unsigned. */
	public static int toInt(boolean bigEndian, int offset, int len, byte[] bytes) {
		int value = 0;
		for (int i = 0; i < len; i++)
			value = (value << 8) | (bytes[offset + (bigEndian ? i : len - 1 - i)] & 0xFF);
		return value;
	}

	public static int readInt(boolean bigEndian, int offset, int len, byte[] bytes) {
		return toInt(bigEndian, offset, len, bytes);
	}

	/** The four bytes of n. */
	public static byte[] toBytes(int n, boolean bigEndian) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++)
			b[bigEndian ? 3 - i : i] = (byte) (n >>> (8 * i));
		return b;
	}
}
