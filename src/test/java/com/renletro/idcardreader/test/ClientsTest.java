/*
 * Starts the relay and the control service once for the class and runs the command-line clients
 * against them, capturing what they print with Printed.by. Each signed request must get an answer.
 * The same request with no signature or a wrong one must make ByteVector.sendRequest throw a
 * ProtocolException. Teardown stops the services in the reverse order of startup and waits for
 * ports 6000, 6001 and 6002 to be released.
 */
package com.renletro.idcardreader.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import R.ProtocolException;
import app.manage.ManageAuthProvider;
import app.protocol.JsonPacket;
import codegen.ByteVector;
import com.renletro.idcardreader.control.ControlServiceStart;
import com.renletro.idcardreader.control.ControlServiceStop;
import com.renletro.idcardreader.reader.ReaderServiceStart;
import com.renletro.idcardreader.reader.ReaderServiceStop;
import com.renletro.idcardreader.reader.ReaderServiceTest;
import com.renletro.test.Printed;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The test clients against the relay, manage and control services started as their mains start
 * them (service.ini on localhost).
 */
public class ClientsTest {

	@BeforeClass
	public static void start() throws Exception {
		ReaderServiceTest.loadSam();
		ReaderServiceStart.main(new String[0]);
		ControlServiceStart.main(new String[0]);
	}

	@AfterClass
	public static void stop() throws Exception {
		ControlServiceStop.main(new String[0]);
		ReaderServiceStop.main(new String[0]);
		// Waiting for the ports to close keeps a later class from failing to bind them.
		ReaderServiceTest.awaitClosed(6000);
		ReaderServiceTest.awaitClosed(6001);
		ReaderServiceTest.awaitClosed(6002);
	}

	@Test
	public void accessIsAuthorised() throws Exception {
		String out = Printed.by(() -> AccessAuthroiseTest.main(new String[0]));
		assertTrue(out, out.startsWith("认证成功"));
		// matches has to cover the whole output and (?s) lets . cross line breaks, so the 32 hex
		// digits must be the last characters printed.
		assertTrue(out, out.matches("(?s).*接入码：[0-9A-Fa-f]{32}"));
	}

	@Test
	public void heartbeatAnswersReceiveTime() throws Exception {
		long before = System.currentTimeMillis();
		// The client prints only a timestamp, and it must fall between the clock readings taken
		// before and after the call.
		long time = Long.parseLong(Printed.by(() -> SimpleClientTest.main(new String[0])).trim());
		assertTrue(time >= before && time <= System.currentTimeMillis());

		try {
			// The same heartbeat command, sent with no time or key set, must be refused.
			ByteVector.sendRequest("localhost", 6001, new JsonPacket().putBodyValue("SEND_TIME", before).setCommand((byte) 6));
			fail("unsigned request accepted");
		} catch (ProtocolException expected) {
		}
	}

	@Test
	public void controlCommandsNeedSignature() throws Exception {
		ServerControlTest.main(new String[0]);

		JsonPacket restart = new JsonPacket();
		restart.setCommand((byte) 0x20);
		restart.setTime(String.valueOf(System.currentTimeMillis()));
		// The key is a signature over the packet as it stands, so the command and time are set
		// before it is computed.
		restart.setKey(new ManageAuthProvider().computeSignature(restart));
		JsonPacket reply = (JsonPacket) ByteVector.sendRequest("localhost", 6002, restart);
		// Only the reply command and the presence of a code are checked, not the result of the
		// restart.
		assertEquals(0x21, reply.getCommand());
		assertNotNull(reply.getCode());

		// A well-formed 32-character key that is not the computed signature must still be refused.
		restart.setKey("0123456789ABCDEF0123456789ABCDEF");
		try {
			ByteVector.sendRequest("localhost", 6002, restart);
			fail("unsigned request accepted");
		} catch (ProtocolException expected) {
		}
	}
}
