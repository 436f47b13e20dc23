/*
 * Stand-in device: a serial ID-card reader's SAM, the far end of the port that
 * com.renletro.idcardreader.test.SerialPortTest opens. It reads frames
 * AA AA AA 96 69 | length BE | command | parameter | data | XOR and answers 12 FF (the SAM id,
 * the one command that the tool sends) with AA AA AA 96 69 | length BE | 00 00 90 | SAM id | XOR
 * (the length counts what follows it, the XOR covers the length up to the data). It reads no card;
 * other commands get no answer.
 */
package btreader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SerialIdReaderDevice extends Thread {
	private static final byte[] PREAMBLE = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69 };
	private final DataInputStream in;
	private final OutputStream out;
	private final byte[] samId;

	public SerialIdReaderDevice(InputStream in, OutputStream out, byte[] samId) {
		this.in = new DataInputStream(in);
		this.out = out;
		this.samId = samId;
		setDaemon(true);
	}

	/** By hand: answers on the line args[0] (e.g. /tmp/ttyReader1) with the SAM id args[1] (hex) until it closes. */
	public static void main(String[] args) throws IOException {
		byte[] samId = new byte[args[1].length() / 2];
		for (int i = 0; i < samId.length; i++)
			samId[i] = (byte) Integer.parseInt(args[1].substring(2 * i, 2 * i + 2), 16);
		new SerialIdReaderDevice(new FileInputStream(args[0]), new FileOutputStream(args[0]), samId).run();
	}

	@Override
	public void run() {
		try {
			byte[] head = new byte[PREAMBLE.length + 2];
			while (true) {
				in.readFully(head);
				byte[] body = new byte[((head[5] & 0xFF) << 8) | (head[6] & 0xFF)];
				in.readFully(body);
				if (body[0] == 0x12 && body[1] == (byte) 0xFF)
					answerSamId();
			}
		} catch (IOException e) {
			// line closed
		}
	}

	private void answerSamId() throws IOException {
		int len = samId.length + 4;
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(PREAMBLE);
		f.write(len >> 8); f.write(len); f.write(0); f.write(0); f.write(0x90);
		f.write(samId);
		byte xor = 0;
		byte[] frame = f.toByteArray();
		for (int i = PREAMBLE.length; i < frame.length; i++) xor ^= frame[i];
		f.write(xor);
		out.write(f.toByteArray());
		out.flush();
	}
}
