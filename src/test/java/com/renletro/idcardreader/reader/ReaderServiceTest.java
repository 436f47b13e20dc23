/*
 * Runs the relay service once for the class, with the native SAM library loaded through JNA, and
 * drives it over a socket on port 6000. A client first sends an access request that returns an
 * ACCESS_ID, then command packets whose answers are checked. A client that sends a command before
 * the access request gets code -1, followed by a packet with command -1. The static helpers
 * loadSam and awaitClosed are shared with the other classes that start the same services.
 */
package com.renletro.idcardreader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import R.SocketConnection;
import app.protocol.JsonPacket;
import app.protocol.Packet;
import com.renletro.idcardreader.util.IdCardParser;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The relay service as ReaderServiceStart starts it (service.ini, the SAM stand-in of stubs/samdll).
 */
public class ReaderServiceTest {

	/** Builds the SAM stand-in unless jna.library.path already points at it. */
	public static void loadSam() throws Exception {
		// Only the first call in a JVM runs the build, since later calls find the property already
		// set. A nonzero exit of build.sh fails the test.
		if (System.getProperty("jna.library.path") == null) {
			assertEquals(0, new ProcessBuilder("sh", "stubs/samdll/build.sh", "target/samdll").inheritIO().start().waitFor());
			System.setProperty("jna.library.path", "target/samdll");
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		loadSam();
		ReaderServiceStart.main(new String[0]);
	}

	@AfterClass
	public static void stop() throws Exception {
		ReaderServiceStop.main(new String[0]);
		// Both ports the relay listens on are waited for, so a later class can start its services
		// on them.
		awaitClosed(6000);
		awaitClosed(6001);
	}

	/** A socket closed under a blocked accept lets go of its port when the accept returns. */
	public static void awaitClosed(int port) throws Exception {
		// Tries to connect every 100 ms and returns on the first refused connection (IOException),
		// which means the port is free. Each connection that succeeds is checked against i < 50,
		// so the port may stay open for about 5 seconds before the assertion fails.
		for (int i = 0; ; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				assertTrue("still listening on " + port, i < 50);
				Thread.sleep(100);
			} catch (IOException expected) {
				return;
			}
		}
	}

	/**
	 * offset is a byte offset and each character takes two UTF-16LE bytes. The bytes are copied as
	 * they are, with no terminator or padding, over whatever the array already holds.
	 */
	private static void put(byte[] text, int offset, String value) {
		byte[] b = value.getBytes(StandardCharsets.UTF_16LE);
		System.arraycopy(b, 0, text, offset, b.length);
	}

	@Test
	public void relaysCardThroughSamToIdentity() throws Exception {
		SocketConnection client = SocketConnection.of(new Socket("localhost", 6000));
		client.send(new JsonPacket().putBodyValue("ACCESS_ACCOUNT", "test01").putBodyValue("DEVICE_SN", "321").setCommand((byte) 0));
		JsonPacket auth = (JsonPacket) client.receive();
		assertEquals(0, auth.getCode().intValue());
		assertNotNull(auth.getBodyValue("ACCESS_ID"));

		client.send(new Packet().setCommand((byte) 0x90));
		assertEquals(0x30, client.receive().getCommand());

		// A 256-byte text block and four more bytes. 128 spaces fill the whole text block (256
		// bytes), and the fields are then written over it at byte offsets 0, 30, 32, 36 and 122.
		byte[] card = new byte[256 + 4];
		put(card, 0, " ".repeat(128));
		put(card, 0, "张三");
		put(card, 30, "1");
		put(card, 32, "01");
		put(card, 36, "19800101");
		put(card, 122, "110101198001010011");
		client.send(new Packet().setCommand((byte) 0x31).setBody(card));
		Packet answer = client.receive();
		assertEquals(-14, answer.getCommand());
		// Bytes 3 to 258 of the answer body are the 256-byte text block that IdCardParser decodes.
		// Byte 259 is checked on its own below.
		Map identity = IdCardParser.parse(Arrays.copyOfRange(answer.getBody(), 3, 259), null);
		assertEquals("张三", identity.get("ID_NAME"));
		assertEquals("男", identity.get("ID_GENDER_NAME"));
		assertEquals("汉族", identity.get("ID_NATION_NAME"));
		assertEquals("110101198001010011", identity.get("ID_NUMBER"));
		assertEquals(4, answer.getBody()[259]);
		// After the answer, the relay sends one more packet with command -1.
		assertEquals(-1, client.receive().getCommand());
	}

	@Test
	public void refusesClientThatSkipsAccessRequest() throws Exception {
		SocketConnection client = SocketConnection.of(new Socket("localhost", 6000));
		client.send(new Packet().setCommand((byte) 0x90));
		JsonPacket refused = (JsonPacket) client.receive();
		assertEquals(-1, refused.getCode().intValue());
		assertEquals(-1, client.receive().getCommand());
	}
}
