/*
 * Stand-in for the reader vendor's Bluetooth SDK (com.sunnada.bluetooth): the "Mini" reader
 * commands. Each call sends one frame over the link and reads one answer:
 * 04 | length (little-endian) | command | data | CRC (CalcCrc, over length..data) | 06,
 * where length counts command, data and the two length bytes. An answer carries a status byte
 * (0 = done) after the command. Commands: 01 handshake, 10 ICCID, 11 blank check,
 * 12 IMSI write, 13 SMS centre write, 20 ID card read. The device side is btreader.BtReaderDevice.
 */
package com.sunnada.bluetooth;

public final class ProFinal {
	private static final int TIMEOUT = 5000;
	private final CommucationInterface link;

	public ProFinal(CommucationInterface link) {
		this.link = link;
	}

	public static byte[] frame(int cmd, byte[] data) {
		int n = data.length;
		byte[] f = new byte[n + 7];
		f[0] = 0x04;
		f[1] = (byte) (n + 3);
		f[2] = (byte) ((n + 3) >> 8);
		f[3] = (byte) cmd;
		System.arraycopy(data, 0, f, 4, n);
		char crc = CalcCrc.CalcCrcValue(f, 1, 0, n + 3);
		f[n + 4] = (byte) crc;
		f[n + 5] = (byte) (crc >> 8);
		f[n + 6] = 0x06;
		return f;
	}

	/** Sends a command; returns its answer data, or null when the device failed or did not answer. */
	private byte[] call(int cmd, byte[] data) {
		byte[] req = frame(cmd, data);
		byte[] buf = new byte[4096];
		if (!link.send(req, 0, req.length)) return null;
		int n = link.recvMispos(buf, TIMEOUT);
		if (n < 8 || buf[3] != (byte) cmd || buf[4] != 0) return null;
		byte[] out = new byte[n - 8];
		System.arraycopy(buf, 5, out, 0, out.length);
		return out;
	}

	public int Mini_handshake_mid() {
		return call(0x01, new byte[0]) == null ? -1 : 1;
	}

	public int Mini_sim_iccid_get_mid(byte[] len, byte[] iccid) {
		byte[] r = call(0x10, new byte[0]);
		if (r == null) return -1;
		len[0] = (byte) r.length;
		System.arraycopy(r, 0, iccid, 0, Math.min(r.length, iccid.length));
		return r.length;
	}

	/** Answer: blank flag (0 = blank), then the 2G and 3G IMSI, each as a length byte and digits. */
	public int Mini_sim_blank_check_mid(byte simType, byte[] checkRes, byte[] imsi1Len, byte[] imsi1, byte[] imsi2Len, byte[] imsi2) {
		byte[] r = call(0x11, new byte[] {simType});
		if (r == null) return -1;
		checkRes[0] = r[0];
		int l1 = r[1], l2 = r[2 + l1];
		imsi1Len[0] = (byte) l1;
		System.arraycopy(r, 2, imsi1, 0, l1);
		imsi2Len[0] = (byte) l2;
		System.arraycopy(r, 3 + l1, imsi2, 0, l2);
		return 0;
	}

	public int Mini_sim_imsi_write_mid(byte[] imsi1, byte[] imsi2) {
		byte[] data = new byte[imsi1.length + imsi2.length + 1];
		data[0] = (byte) imsi1.length;
		System.arraycopy(imsi1, 0, data, 1, imsi1.length);
		System.arraycopy(imsi2, 0, data, 1 + imsi1.length, imsi2.length);
		return call(0x12, data) == null ? -1 : 1;
	}

	public int Mini_sim_smsc_write_mid(byte[] smsc) {
		return call(0x13, smsc) == null ? -1 : 1;
	}

	/** Answer: the card's base message (256 bytes of text, then the photo). */
	public int Mini_idcard_read(short[] len, byte[] data) {
		byte[] r = call(0x20, new byte[0]);
		if (r == null) return -1;
		len[0] = (short) r.length;
		System.arraycopy(r, 0, data, 0, Math.min(r.length, data.length));
		return r.length;
	}
}
