/*
 * Starts CordovaApp under Robolectric while AppServer serves a temporary folder on port 8108. The
 * folder holds version.properties, app.zip and framework.apk. With frameworkver 1.0 the zip is
 * unpacked into files/www and loaded, and appver 01 is stored. With 2.0 the apk is copied and an
 * install intent started. With no server an alert dialog shows.
 */
package com.valvalio.hnsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.valvalio.hnsp.mod.db.dao.AppinfoDao;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import appserver.AppServer;

/** CordovaApp checks its versions with the version server (the stand-in on 8108, as config.xml names it). */
@RunWith(RobolectricTestRunner.class)
public class CordovaAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// The zip's single entry, index.html, is the file the first test expects unpacked and
		// loaded.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.newFile("app.zip")))) {
			zip.putNextEntry(new ZipEntry("index.html"));
			zip.write("<html>app</html>".getBytes("UTF-8"));
		}
		// Three bytes, so a copied apk length of 3 shows the file arrived whole.
		Files.write(dir.newFile("framework.apk").toPath(), new byte[] {1, 2, 3});
	}

	@After
	public void stop() {
		// Only tests that started a server stop it, which frees port 8108 for the next test.
		if (server != null) server.stop(0);
	}

	private CordovaApp start(String frameworkver) throws Exception {
		// A null version starts no server, so the app's version request gets no answer.
		if (frameworkver != null) {
			Files.write(new File(dir.getRoot(), "version.properties").toPath(),
					("zipver=01\nframeworkver=" + frameworkver + "\n").getBytes("UTF-8"));
			server = AppServer.start(dir.getRoot(), 8108);
		}
		return Robolectric.buildActivity(CordovaApp.class).setup().get();
	}

	/**
	 * The sleeps let background threads run, and each idle runs what they posted to the main
	 * looper. It gives up after 200 rounds of 50 ms, about 10 s, and leaves the assertions to
	 * fail.
	 */
	private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadsUnzipsAndLoadsTheApp() throws Exception {
		CordovaApp app = start("1.0");
		idleUntil(() -> shadowOf((WebView) app.mainroot).getLastLoadedUrl() != null);
		String www = app.getFilesDir() + "/www";
		assertEquals("file:///" + www + "/index.html", shadowOf((WebView) app.mainroot).getLastLoadedUrl());
		assertTrue(new File(www, "index.html").isFile());
		AppinfoDao dao = new AppinfoDao();
		// The app version from version.properties, 01, ends up stored under appver.
		assertEquals("01", dao.getAppinfoItem("appver"));
	}

	@Test
	public void anotherFrameworkAsksToInstallTheApk() throws Exception {
		CordovaApp app = start("2.0");
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(3, new File(app.getFilesDir(), "zip/framework.apk").length());
		// After the differing framework version, isFramework_right reports false.
		assertTrue(!app.isFramework_right());
	}

	@Test
	public void noAnswerClosesTheApp() throws Exception {
		start(null);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
