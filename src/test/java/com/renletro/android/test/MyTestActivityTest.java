package com.renletro.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.device.IccManager;
import android.widget.TextView;

import btreader.SerialReaderDevice;
import btreader.SimCard;
import com.renletro.RWSimCard.RWSimCard;
import com.renletro.android.icardreader.R;
import com.renletro.android.icardreader.factory.ICardReader;
import com.symevan.SwipeHandler;
import com.valvalio.hnsp.acitivty.ReaderLink;

import com.renletro.idcardreader.reader.ReaderServiceTest;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import reader.CardReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** The ICardReader library over its driver types, MyTestActivity's buttons, and RWSimCard's serial check. */
@RunWith(RobolectricTestRunner.class)
public class MyTestActivityTest {
	/**
	 * The expected reply is the SIM's ICCID 89860012345678901234 with each digit pair swapped (89
	 * becomes 98, 86 becomes 68), followed by 9000.
	 */
	private static final String ICCID_READ = "98680021436587092143" + "9000";
	private SimCard sim;
	private MyTestActivity screen;

	@Before
	public void start() {
		sim = new SimCard("89860012345678901234");
		// setup() drives the activity through create, start and resume, so its views can be
		// clicked.
		screen = Robolectric.buildActivity(MyTestActivity.class).setup().get();
	}

	/**
	 * Clears the static plugs so a SIM inserted by one test is not seen by the next.
	 */
	@After
	public void unplug() {
		SwipeHandler.plug(null, null);
		IccManager.insert(null);
	}

	/**
	 * Clicks a button and returns what the activity then shows in iccid_text; each button's result
	 * is read from that one view.
	 */
	private String press(int button) {
		screen.findViewById(button).performClick();
		return ((TextView) screen.findViewById(R.id.iccid_text)).getText().toString();
	}

	@Test
	public void buttonsReadIccidAndSerial() throws Exception {
		SwipeHandler.plug(sim, "00000000000000000001");
		// The buttons go init, connect, power on before the ICCID button reads, and the serial
		// number comes from the swipe handler plug.
		press(R.id.init_btn);
		press(R.id.connet_btn);
		press(R.id.poweron_btn);
		assertEquals(ICCID_READ, press(R.id.iccid_btn));
		assertEquals("00000000000000000001", press(R.id.getSN));
		press(R.id.poweroff_btn);
		press(R.id.close);
	}

	@Test
	@Config(shadows = {ReaderLink.class, ReaderLink.RealSleep.class, ReaderLink.Link.class})
	public void eachDriverTypeReadsTheSim() throws Exception {
		SwipeHandler.plug(sim, "00000000000000000001");
		IccManager.insert(sim);
		// Each transport gets the same SIM: the swipe handler, the ICC manager, a paired Bluetooth
		// device, and a serial line emulated on a temp file whose path is given through
		// serialport.device.
		ReaderLink.pair("SR-reader", "00000000000000000001");
		Path line = Files.createTempDirectory("serial").resolve("ttyS1");
		new SerialReaderDevice(line, sim).start();
		System.setProperty("serialport.device", line.toString());
		press(R.id.init_btn);
		// Every type must power on with 0 and reset. It must then answer the selects of 3F00 and
		// 2FE2 and a 10-byte read with the swapped ICCID; the type name labels a failing
		// assertion.
		for (String type : new String[] {"usb", "audio", "I9300", "serial", "bluetooth"}) {
			ICardReader reader = new ICardReader(screen, null, type);
			reader.setICardReaderListener(screen);
			assertEquals(type, 0, reader.setPowerOn(true));
			assertTrue(type, reader.readerReset());
			reader.transmitAPDU("A0A40000023F00");
			reader.transmitAPDU("A0A40000022FE2");
			assertEquals(type, ICCID_READ, reader.transmitAPDU("A0B000000A"));
			reader.close();
		}
	}

	@Test
	@Config(shadows = {ReaderLink.class, ReaderLink.RealSleep.class, ReaderLink.Link.class})
	public void bluetoothDriverReadsTheIdCardThroughItsRelay() throws Exception {
		// the relay this driver is set up for (README): its own service.ini, the relay on 6001 without access auth
		ReaderServiceTest.loadSam();
		Path dir = Files.createTempDirectory("relay");
		// Copies the working directory's service.ini, with the service port moved to 6001, the
		// manage port to 6003 and access auth turned off.
		Files.writeString(dir.resolve("service.ini"), Files.readString(Path.of("service.ini")).replace("SERVICE_PORT=6000", "SERVICE_PORT=6001")
				.replace("MANAGE_PORT=6001", "MANAGE_PORT=6003").replace("ACCESS_AUTH=true", "ACCESS_AUTH=false"));
		// The relay runs as a separate JVM with this classpath and with the JNA library path made
		// absolute, since its working directory is the temp folder.
		Process relay = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				"-Djna.library.path=" + Path.of(System.getProperty("jna.library.path")).toAbsolutePath(),
				"com.renletro.idcardreader.reader.ReaderServiceStart").directory(dir.toFile()).inheritIO().start();
		try {
			// Waits up to about ten seconds for the relay to accept connections on 6001; the test
			// goes on even if it never does.
			for (int i = 0; i < 100 && !listening(6001); i++)
				Thread.sleep(100);
			// With idCard set, the Bluetooth link reports an ID card, and the read returns result
			// 0 with name and number.
			ReaderLink.idCard = true;
			ReaderLink.pair("SR-reader", "00000000000000000001");
			ICardReader reader = new ICardReader(screen, null, "bluetooth");
			reader.setICardReaderListener(screen);
			assertEquals(0, reader.setPowerOn(true));
			Map<String, Object> card = reader.readIDCard("localhost", 6000);
			assertEquals(0, card.get("result"));
			assertEquals("张三", card.get("Name"));
			assertEquals("110101198001010011", card.get("CardNo"));
			reader.close();
			// After close the reader no longer reads.
			assertNotEquals(0, reader.readIDCard("localhost", 6000).get("result"));
			// Without an ID card the reader still powers on, but the read fails and carries no
			// Name.
			ReaderLink.idCard = false;
			assertEquals(0, reader.setPowerOn(true));
			card = reader.readIDCard("localhost", 6000);
			assertNotEquals(0, card.get("result"));
			assertNull(card.get("Name"));
			reader.close();
		} finally {
			// The flag reset and relay teardown run even on failure; waitFor holds the test until
			// the relay process has ended.
			ReaderLink.idCard = false;
			relay.destroy();
			relay.waitFor();
		}
	}

	@Test
	public void cardReaderDriversRunWithoutListenerOrAdapter() {
		SwipeHandler.plug(sim, "00000000000000000001");
		// The audio driver powers on with no listener set.
		assertEquals(0, new CardReader(screen, null, "audio").setPower(true));
		// With Bluetooth reported unsupported, the Bluetooth driver fails power-on with -3, and
		// reset and card reads fail too.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		CardReader bluetooth = new CardReader(screen, null, "bluetooth");
		assertEquals(-3, bluetooth.setPower(true));
		assertFalse(bluetooth.reset());
		assertNotEquals(0, bluetooth.getCardInfo(null, 0).get("result"));
		// A serial device path that does not exist makes transmitAPDU return an empty string
		// rather than throw.
		System.setProperty("serialport.device", "/nonexistent/ttyS1");
		assertEquals("", new ICardReader(screen, null, "serial").transmitAPDU("A0B000000A"));
	}

	/**
	 * True only if a TCP connection to the port on localhost opens; the socket is closed at once.
	 */
	private static boolean listening(int port) {
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void simWriterRefusesUnwrittenSerial() {
		SwipeHandler.plug(sim, "00000000000000000001");
		// The writer reads card number -4, and insertCard replies with code -4 and a serial check
		// failure message, while the SIM's IMSI stays unset.
		RWSimCard writer = new RWSimCard(screen);
		assertEquals("-4", writer.readCardNo());
		assertEquals("||-4||序列号校验失败", writer.insertCard("", "89860012345678901234", "460001234567890", "13912345678"));
		assertNull(sim.imsi());
	}
}
