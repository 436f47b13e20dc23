/*
 * Stand-in device: a Bluetooth ID-card/SIM reader, the far end of the RFCOMM link. It answers
 * two framings on the same stream:
 * - the reader protocol (55 AA | length LE | command | subcommand | body | tail, as
 *   app.protocol.Packet): 90 SAM data, 30 the card's base message (the SAM's request),
 *   11 SIM power on (ATR), 12 APDU to the SIM, 28 serial number (one digit a byte), 91 ping;
 * - the "Mini" frames of com.sunnada.bluetooth.ProFinal (04 ... 06).
 * It holds one SIM card and, when placed, one ID card.
 */
package btreader;

import com.sunnada.bluetooth.ProFinal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class BtReaderDevice extends Thread {
	/** A reader answers over the air some milliseconds after a request; app.reader's driver waits for that. */
	private static final int LATENCY = 20;
	private final DataInputStream in;
	private final OutputStream out;
	private final SimCard sim;
	private final String serial;
	private byte[] idCard;

	public BtReaderDevice(InputStream in, OutputStream out, SimCard sim, String serial) {
		this.in = new DataInputStream(in);
		this.out = out;
		this.sim = sim;
		this.serial = serial;
		setDaemon(true);
	}

	private static String field(String s, int chars) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < chars) sb.append(' ');
		return sb.substring(0, chars);
	}

	/** An ID card's data: its 256-byte base message (UCS-2LE text at the fixed places), then its photo. */
	public static byte[] idCard(String name, String sexCode, String nationCode, String birthday, String address,
			String number, String issuer, String validFrom, String validTo, byte[] photo) {
		String text = field(name, 15) + field(sexCode, 1) + field(nationCode, 2) + field(birthday, 8)
				+ field(address, 35) + field(number, 18) + field(issuer, 15) + field(validFrom, 8)
				+ field(validTo, 8) + field("", 18);
		byte[] base = text.getBytes(StandardCharsets.UTF_16LE);
		byte[] card = new byte[base.length + photo.length];
		System.arraycopy(base, 0, card, 0, base.length);
		System.arraycopy(photo, 0, card, base.length, photo.length);
		return card;
	}

	/** Places an ID card (see idCard). */
	public void placeIdCard(String name, String sexCode, String nationCode, String birthday, String address,
			String number, String issuer, String validFrom, String validTo, byte[] photo) {
		idCard = idCard(name, sexCode, nationCode, birthday, address, number, issuer, validFrom, validTo, photo);
	}

	@Override
	public void run() {
		try {
			while (true) {
				int b = in.readUnsignedByte();
				if (b == 0x55) reader(); else if (b == 0x04) mini();
			}
		} catch (IOException e) {
			// link closed
		}
	}

	private void reader() throws IOException {
		if (in.readUnsignedByte() != 0xAA) return;
		int len = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
		int cmd = in.readUnsignedByte();
		in.readUnsignedByte();
		byte[] body = new byte[len - 2];
		in.readFully(body);
		in.readUnsignedByte();
		byte[] reply;
		switch (cmd) {
		case 0x90: reply = "SAMID-0001".getBytes(StandardCharsets.US_ASCII); break;
		case 0x30: reply = idCard != null ? idCard : new byte[0]; break;
		case 0x11: reply = hex(sim.atr()); break;
		case 0x12: reply = hex(sim.apdu(toHex(body))); break;
		case 0x28:
			reply = new byte[serial.length()];
			for (int i = 0; i < reply.length; i++) reply[i] = (byte) Character.digit(serial.charAt(i), 16);
			break;
		default: reply = new byte[0];
		}
		int sub = cmd == 0x30 && idCard == null ? 1 : 0;
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(0x55); f.write(0xAA);
		f.write((reply.length + 2) & 0xFF); f.write((reply.length + 2) >> 8);
		f.write(cmd); f.write(sub); f.write(reply); f.write(cmd);
		try {
			Thread.sleep(LATENCY);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		send(f.toByteArray());
	}

	private void mini() throws IOException {
		int len = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
		byte[] rest = new byte[len + 1];
		in.readFully(rest);
		int cmd = rest[0] & 0xFF;
		byte[] data = new byte[len - 3];
		System.arraycopy(rest, 1, data, 0, data.length);
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		int status = 0;
		switch (cmd) {
		case 0x10:
			// the reader selects the ICCID file itself: MF, then EF 2FE2
			sim.apdu("A0A40000023F00");
			sim.apdu("A0A40000022FE2");
			String iccid = SimCard.swap(sim.apdu("A0B000000A").substring(0, 20));
			r.write(iccid.getBytes(StandardCharsets.US_ASCII));
			break;
		case 0x11:
			String imsi = sim.imsi() == null ? "" : sim.imsi();
			r.write(imsi.isEmpty() ? 0 : 1);
			for (int i = 0; i < 2; i++) { r.write(imsi.length()); r.write(imsi.getBytes(StandardCharsets.US_ASCII)); }
			break;
		case 0x12:
			String imsi1 = new String(data, 1, data[0], StandardCharsets.US_ASCII);
			String swapped = SimCard.swap("809" + imsi1);
			status = sim.apdu("A0F4000012" + swapped + swapped).equals("9000") ? 0 : 1;
			break;
		case 0x13:
			sim.apdu("A0A40000027F10");
			sim.apdu("A0A40000026F42");
			sim.apdu("A0DC0104" + String.format("%02X", data.length) + toHex(data));
			break;
		case 0x20:
			if (idCard == null) status = 1; else r.write(idCard);
			break;
		default:
		}
		byte[] payload = r.toByteArray();
		byte[] reply = new byte[payload.length + 1];
		reply[0] = (byte) status;
		System.arraycopy(payload, 0, reply, 1, payload.length);
		send(ProFinal.frame(cmd, reply));
	}

	private synchronized void send(byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02X", x));
		return sb.toString();
	}
}
