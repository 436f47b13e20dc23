/*
 * Stand-in device: the card reader on a handset's serial line, the far end of the port that the
 * serial_port stand-in (stubs/jni/serial_port.c) opens. It listens on a Unix socket (the path to
 * set as serialport.device) and answers each frame 'D&C' LLLL command body with
 * 'D&C' LLLL command status data: 03 resets the SIM (its ATR), 0C passes an APDU to it;
 * other commands get status 1. It holds one SIM card.
 */
package btreader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class SerialReaderDevice extends Thread {
	private final ServerSocketChannel line;
	private final SimCard sim;

	public SerialReaderDevice(Path socket, SimCard sim) throws IOException {
		line = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		line.bind(UnixDomainSocketAddress.of(socket));
		this.sim = sim;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				SocketChannel port = line.accept();
				Thread link = new Thread(() -> serve(port));
				link.setDaemon(true);
				link.start();
			}
		} catch (IOException e) {
			// line closed
		}
	}

	private void serve(SocketChannel port) {
		try (port) {
			DataInputStream in = new DataInputStream(Channels.newInputStream(port));
			OutputStream out = Channels.newOutputStream(port);
			byte[] head = new byte[7];
			while (true) {
				in.readFully(head);
				byte[] body = new byte[Integer.parseInt(new String(head, 3, 4, StandardCharsets.US_ASCII), 16)];
				in.readFully(body);
				int command = body[0] & 0xFF;
				String answer = null;
				if (command == 0x03) answer = sim.atr();
				else if (command == 0x0C) answer = sim.apdu(BtReaderDevice.toHex(body).substring(2));
				byte[] data = answer == null ? new byte[0] : BtReaderDevice.hex(answer);
				byte[] frame = new byte[9 + data.length];
				System.arraycopy(String.format("D&C%04X", data.length + 2).getBytes(StandardCharsets.US_ASCII), 0, frame, 0, 7);
				frame[7] = (byte) command;
				frame[8] = (byte) (answer == null ? 1 : 0);
				System.arraycopy(data, 0, frame, 9, data.length);
				out.write(frame);
			}
		} catch (IOException e) {
			// the port was closed
		}
	}
}
