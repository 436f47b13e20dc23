/*
 * Stand-in for the reader vendor's Bluetooth SDK (com.sunnada.bluetooth): the frame checksum,
 * CRC-16/CCITT over len bytes of data from offset, starting from seed.
 */
package com.sunnada.bluetooth;

public final class CalcCrc {
	public static char CalcCrcValue(byte[] data, int offset, int seed, int len) {
		int crc = seed & 0xFFFF;
		for (int i = offset; i < offset + len; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int b = 0; b < 8; b++)
				crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
		}
		return (char) crc;
	}
}
