/*
 * Runs ReadCardClass under Robolectric with a chosen device model. On IDR410 the screen reads a
 * card from the file named by the reader-jni.card property, written with BtReaderDevice.idCard,
 * and finishes with the person JSON. On any other model it finishes during create, shows a toast
 * and sets no result.
 */
package com.valvalio.hnsp.acitivty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;

import btreader.BtReaderDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * The built-in reader screen, with the stand-in reader of stubs/jni holding the card of a file.
 * It needs RealSleep alone; the Bluetooth tests' shadow set lets both share one Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderLink.RealSleep.class, ReaderLink.Link.class})
public class ReadCardClassTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	// Left null by the second test, which builds its activity without keeping the controller;
	// close then skips the shutdown.
	private ActivityController<ReadCardClass> screen;

	@After
	public void close() throws Exception {
		// The property is cleared first, so the card file does not reach later tests.
		System.clearProperty("reader-jni.card");
		if (screen == null) return;
		// pausing cancels the task, which then powers the SAM down and closes the reader
		screen.pause();
		// Queuing a countdown behind the cancelled task waits for it to finish its shutdown, for
		// at most 30 s.
		CountDownLatch idle = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
		idle.await(30, TimeUnit.SECONDS);
		// Stopped and destroyed only after that shutdown has run.
		screen.stop().destroy();
	}

	@Test
	public void readsIdCardOnIdrModel() throws Exception {
		ShadowBuild.setModel("IDR410");
		File card = dir.newFile("card");
		// The last field is a 1024-byte all-zero block.
		Files.write(card.toPath(), BtReaderDevice.idCard("张三", "1", "01", "19800101", "北京市东城区", "110101198001010011",
				"北京市公安局", "20100101", "20300101", new byte[1024]));
		System.setProperty("reader-jni.card", card.getPath());

		screen = Robolectric.buildActivity(ReadCardClass.class).setup();
		Activity activity = screen.get();
		ReaderLink.await(activity::isFinishing);
		JSONObject person = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("person_info"));
		assertEquals("张三", person.getString("userName"));
		assertEquals("北京市东城区", person.getString("address"));
		assertEquals("110101198001010011", person.getString("id"));
	}

	@Test
	public void otherModelsFinishWithoutReading() {
		ShadowBuild.setModel("MI 8");
		// Only create is run, because the screen finishes during it.
		Activity activity = Robolectric.buildActivity(ReadCardClass.class).create().get();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
		// The no-scanner toast is the only visible outcome.
		assertEquals("您的设备没有扫描功能!无法启动", ShadowToast.getTextOfLatestToast());
	}
}
