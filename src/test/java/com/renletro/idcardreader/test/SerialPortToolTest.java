package com.renletro.idcardreader.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import btreader.SerialIdReaderDevice;
import com.renletro.test.Printed;

import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** SerialPortTest on one end of a socat pseudo-terminal pair, the stand-in reader on the other. */
public class SerialPortToolTest {
	@Test
	public void samIdAnswerIsPrinted() throws Exception {
		Path dir = Files.createTempDirectory("serial");
		String port = dir.resolve("ttyReader0").toString();
		Path device = dir.resolve("ttyReader1");
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + device)
				.redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
		// the tool never closes its port, and its blocked read keeps the port from closing: the
		// terminal pair stays until the JVM ends (a pair taken away under the serial library's
		// event loop was once followed by a JVM crash in the next test)
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			socat.destroy();
			try {
				socat.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}));
		dir.toFile().deleteOnExit();
		for (int i = 0; i < 100 && !(Files.exists(Path.of(port)) && Files.exists(device)); i++)
			Thread.sleep(50);
		Thread reader = new Thread(() -> {
			try {
				SerialIdReaderDevice.main(new String[] { device.toString(), "A0A1A2A3A4A5A6A7A8A9AAABACADAEAF" });
			} catch (Exception e) {
				// line closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		System.setProperty("gnu.io.rxtx.SerialPorts", port);

		String out = Printed.by(() -> {
			SerialPortTest.main(new String[] { port });
			// wait for the first read, then until the reads stop
			int seen = -1;
			for (int i = 0; i < 40 && (SerialPortTest.index == 0 || SerialPortTest.index != seen); i++) {
				seen = SerialPortTest.index;
				Thread.sleep(250);
			}
		});
		// each line shows up to 24 bytes of one read; the frame may come in several reads
		StringBuilder frame = new StringBuilder();
		Matcher read = Pattern.compile("(\\d+):  ([0-9A-F ]+)").matcher(out);
		while (read.find()) {
			String hex = read.group(2).replace(" ", "");
			frame.append(hex, 0, Math.min(hex.length(), 2 * Integer.parseInt(read.group(1))));
		}
		assertTrue(out, out.startsWith("串口已经打开"));
		assertTrue(out, frame.length() >= 48);
		// preamble, length 20, 00 00, status 90, the SAM id
		assertEquals("AAAAAA9669" + "0014" + "000090" + "A0A1A2A3A4A5A6A7A8A9AAABACAD", frame.substring(0, 48));
	}
}
