/*
 * Runs the Bluetooth reader screens under Robolectric with ReaderLink's shadows, so each RFCOMM
 * socket of the paired device links to a BtReaderDevice. The relay is started once for the class,
 * after ReaderServiceTest.loadSam, and stopped at the end. Each test records an earlier reader
 * choice in BluetoothListActivity.flag, builds a screen and waits for its connected toast. It then
 * clicks a button and parses the JSON extra of the screen's result. After each test the serial
 * AsyncTask executor is drained before the screen is destroyed.
 */
package com.valvalio.hnsp.acitivty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renletro.idcardreader.reader.ReaderServiceStart;
import com.renletro.idcardreader.reader.ReaderServiceStop;
import com.renletro.idcardreader.reader.ReaderServiceTest;
import com.valvalio.hnsp.R;
import com.valvalio.hnsp.acitivty.bluebooth.BlueDeviceInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Bluetooth screens with a paired stand-in reader (the ID read of kind 4 goes through the SAM relay). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderLink.RealSleep.class, ReaderLink.Link.class})
public class BluetoothReaderTest {
	// Holds the screen built last; close destroys it after each test.
	private ActivityController<? extends Activity> screen;

	@BeforeClass
	public static void startRelay() throws Exception {
		ReaderServiceTest.loadSam();
		ReaderServiceStart.main(new String[0]);
	}

	@AfterClass
	public static void stopRelay() throws Exception {
		ReaderServiceStop.main(new String[0]);
		ReaderServiceTest.awaitClosed(6000);
		ReaderServiceTest.awaitClosed(6001);
	}

	@After
	public void close() throws Exception {
		// the screens' tasks end here, not on the main looper of the next test class
		CountDownLatch idle = new CountDownLatch(1);
		// A task queued on the serial executor runs only after the earlier ones, so its countdown
		// marks that the screens' tasks have ended. The wait gives up after 30 s.
		AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
		idle.await(30, TimeUnit.SECONDS);
		// Runs what those tasks posted back before the screen is destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		screen.destroy();
		// flag is static, so it is cleared to keep this test's reader choice out of the next test.
		BluetoothListActivity.flag = null;
	}

	/** The reader kind the user chose before, remembered with its address, as the screens keep it. */
	private static void choose(String name, int kind, String filter) {
		// The paired device is named after the filter text, so the screen's filter matches it;
		// each pairing also brings a new blank SIM.
		ReaderLink.pair(filter, "00000000000000000001");
		BluetoothListActivity.flag = new BlueDeviceInfo(name, kind, filter);
		// The saved choice carries the paired device's address.
		BluetoothListActivity.flag.setAddress(ReaderLink.ADDRESS);
	}

	private Activity connect(Class<? extends Activity> type, Intent intent, int connected) throws Exception {
		// Reset so that an earlier screen's toast can't satisfy the wait below.
		ShadowToast.reset();
		screen = Robolectric.buildActivity(type, intent).setup();
		Activity activity = screen.get();
		String text = activity.getString(connected);
		// If the toast never arrives, ReaderLink.await returns after its rounds and the assertion
		// fails.
		ReaderLink.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		return activity;
	}

	private JSONObject click(Activity activity, int button, String extra) throws Exception {
		activity.findViewById(button).performClick();
		// Once the screen finishes, its result intent holds the JSON under extra.
		ReaderLink.await(activity::isFinishing);
		return new JSONObject(shadowOf(activity).getResultIntent().getStringExtra(extra));
	}

	@Test
	public void readsIdCardWithEachReaderKind() throws Exception {
		// Each new link's reader then holds an ID card.
		ReaderLink.idCard = true;
		choose("森锐阅读器", 4, "Dual-SPP");
		JSONObject person = click(connect(BluetoothListActivity.class, null, R.string.succss_blue), R.id.btn_readcard, "person_info");
		assertEquals("张三", person.getString("userName"));
		assertEquals("110101198001010011", person.getString("id"));
		screen.destroy();

		choose("卡尔阅读器", 1, "KT8000");
		person = click(connect(BluetoothListActivity.class, null, R.string.succss_blue), R.id.btn_readcard, "person_info");
		assertEquals("北京市东城区", person.getString("address"));
		assertEquals("110101198001010011", person.getString("id"));
		screen.destroy();

		// kinds 0 and 3 take kind 1's path; kind 2 alone drops the link after a failed read
		ReaderLink.idCard = false;
		// With no card, the sign of kind 2's failed read is the layout_choice view becoming
		// visible, since no result comes back.
		choose("精伦阅读器", 2, "HMSoft|iDR");
		Activity reader = connect(BluetoothListActivity.class, null, R.string.succss_blue);
		reader.findViewById(R.id.btn_readcard).performClick();
		ReaderLink.await(() -> reader.findViewById(R.id.layout_choice).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_choice).getVisibility());
	}

	@Test
	public void afterAnIdReadTheSimScreenSearchesForTheSydReader() throws Exception {
		choose("卡尔阅读器", 1, "SYD-01"); // kind 1 from an earlier ID read; the reader at hand is a 三元达 one
		// The screen is built without the connect helper because it first shows a dialog whose
		// positive button starts a search.
		screen = Robolectric.buildActivity(BluetoothReadWriteActivity.class, new Intent()).setup();
		Activity activity = screen.get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 搜索
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		// a named device that the filter does not match is listed too, without the mark
		BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:55:44:33:22:11");
		shadowOf(phone).setName("Phone");
		// Two ACTION_FOUND broadcasts arrive: the unmatched phone first, then the bonded reader.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()));
		shadowOf(Looper.getMainLooper()).idle();
		ListView devices = activity.findViewById(R.id.paired_devices);
		// The phone is listed first, as its name, a line break and its address.
		assertEquals("Phone\n66:55:44:33:22:11", devices.getAdapter().getItem(0));
		// Clicking item 1, the reader, starts the connection, which is confirmed by the
		// connectSuccess toast.
		devices.performItemClick(devices.getAdapter().getView(1, null, devices), 1, 1);
		String text = activity.getString(R.string.connectSuccess);
		ReaderLink.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// The ICCID is the one the last pairing's SimCard was created with.
		assertEquals("89860012345678901234", click(activity, R.id.btn_readIccid, "iccid").getString("iccid"));
	}

	@Test
	public void readsIccidAndWritesBlankSim() throws Exception {
		choose("森锐阅读器", 4, "Dual-SPP");
		JSONObject read = click(connect(BluetoothReadWriteActivity.class, null, R.string.connectSuccess), R.id.btn_readIccid, "iccid");
		assertEquals("89860012345678901234", read.getString("iccid"));
		screen.destroy();

		// The write reuses the ICCID just read and sends IMSI, MSC and number extras with isRead
		// false.
		Intent write = new Intent().putExtra("isRead", false).putExtra("iccid", read.getString("iccid"))
				.putExtra("imsiid", "460001234567890").putExtra("mscid", "+8613800138000").putExtra("num", "13912345678");
		JSONObject done = click(connect(BluetoothReadWriteActivity.class, write, R.string.connectSuccess), R.id.btn_writeIccidData, "success");
		assertEquals("0", done.getString("success"));
		// ReaderLink.sim belongs to the last pairing and now holds the written IMSI.
		assertEquals("460001234567890", ReaderLink.sim.imsi());
	}
}
