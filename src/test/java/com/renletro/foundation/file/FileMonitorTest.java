/*
 * Checks that FileMonitor.watch reports files already in a folder tree, filtered by extension. Of
 * sub/a.ini and b.txt only a.ini arrives, the extension "INI" matching ".ini" despite its case.
 */
package com.renletro.foundation.file;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileMonitorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void watchReportsTheFilesAlreadyThereWithItsExtensions() throws Exception {
		File dir = tmp.newFolder("conf");
		File ini = new File(dir, "sub/a.ini");
		ini.getParentFile().mkdirs();
		Files.write(ini.toPath(), "[info]".getBytes());
		Files.write(new File(dir, "b.txt").toPath(), "x".getBytes());
		BlockingQueue<File> seen = new LinkedBlockingQueue<File>();
		FileChangeListener listener = seen::add;
		FileMonitor.watch(dir, listener, "INI");
		assertEquals(ini.getAbsoluteFile(), seen.poll(10, TimeUnit.SECONDS));
		// No second report may follow within half a second, neither b.txt nor a.ini again.
		assertNull(seen.poll(500, TimeUnit.MILLISECONDS));
		assertEquals(1, FileMonitor.getListenerCount(listener));
		assertTrue(new RegexPath(".*\\.ini").matchesPath(ini.getAbsolutePath()));
	}
}
