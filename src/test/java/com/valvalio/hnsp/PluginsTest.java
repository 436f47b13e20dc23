/*
 * Builds CordovaApp before each test and calls plugins as the Cordova web view does: each is
 * looked up by service name in the pluginManager and executed with an action and a JSON array of
 * arguments. Results land in a Callback that keeps the last PluginResult. When a plugin starts
 * another screen, the test drives that screen by hand and hands its result intent back to the app
 * through receiveResult. Only then is the callback's message read.
 */
package com.valvalio.hnsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvalio.hnsp.acitivty.CaptureActivity;
import com.valvalio.hnsp.acitivty.BluetoothListActivity;
import com.valvalio.hnsp.acitivty.BluetoothReadWriteActivity;
import com.valvalio.hnsp.mod.basic.BarCodeScanClass;
import com.valvalio.hnsp.mod.basic.TakePhotoClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The plugins of config.xml, each called as the Cordova shell calls it, answer their callbacks. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	/**
	 * A fresh activity is set up for each test.
	 */
	private CordovaApp app;

	/**
	 * Keeps each result instead of sending it to a page; the field is volatile because the result
	 * may be set off the test thread.
	 */
	static class Callback extends CallbackContext {
		volatile PluginResult result;

		Callback() {
			// No web view is given; the override below receives every result.
			super("cb", null);
		}

		@Override
		public void sendPluginResult(PluginResult r) {
			result = r;
		}

		/**
		 * Alternates sleeps with main looper idles so that work posted back to the main thread
		 * runs. After 200 rounds of 25 ms, about 5 s, a missing result throws a
		 * NullPointerException. The message is JSON-encoded, so string results come back quoted.
		 */
		String await() throws InterruptedException {
			for (int i = 0; i < 200 && result == null; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return result.getMessage();
		}
	}

	@Before
	public void start() {
		app = Robolectric.buildActivity(CordovaApp.class).setup().get();
	}

	private Callback call(String service, String action, Object... args) throws Exception {
		Callback cb = new Callback();
		CordovaPlugin plugin = ((CordovaWebView) app.mainroot).pluginManager.getPlugin(service);
		// The arguments become the JSON array in order, and true means the plugin accepted the
		// action.
		assertTrue(plugin.execute(action, new JSONArray(Arrays.asList(args)), cb));
		return cb;
	}

	@Test
	public void initHidesTheMask() throws Exception {
		// The plugin answers with the string success, which arrives JSON-quoted.
		assertEquals("\"success\"", call("InitPlugin", "init").await());
		// The mask's visibility is checked only after another idle of the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, app.maskview.getVisibility());
	}

	@Test
	public void dbInsertThenQuery() throws Exception {
		// The answer is a JSON string that itself holds JSON, hence the JSONObject.quote around
		// the expected object.
		assertEquals(JSONObject.quote("{\"state\":1,\"data\":\"插入成功\"}"), call("DbOperationPlugin", "DB_INSERT",
				"USER_INFOR", "{\"db_data\":{\"userName\":\"li\",\"money\":\"5\"}}").await());
		String rows = call("DbOperationPlugin", "DB_QUERY", "USER_INFOR", "{\"db_data\":{\"columns\":\"userName,money\","
				+ "\"selection\":\"userName='li'\",\"groupBy\":\"\",\"having\":\"\",\"orderBy\":\"\",\"limit\":\"\"}}").await();
		// The query answer is also a quoted string, so the inner quotes appear escaped.
		assertTrue(rows, rows.contains("\\\"money\\\":\\\"5\\\""));
	}

	@Test
	public void showdialogAnswersWhenClosed() throws Exception {
		// The text a|b shows as two lines in maskview2, and the callback answers 1 only once the
		// close button is clicked.
		Callback cb = call("UIPlugin", "showdialog", "a|b", "title");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a\nb", ((TextView) app.maskview2.findViewById(R.id.masktext)).getText().toString());
		app.maskview2.findViewById(R.id.closemask).performClick();
		assertEquals("1", cb.await());
	}

	@Test
	public void barcodeScreenReturnsTheCode() throws Exception {
		Callback cb = call("BarCodePlugin", "BarCodeScan");
		// The plugin starts BarCodeScanClass for a result, and the test builds that screen from
		// the same intent.
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		BarCodeScanClass scan = Robolectric.buildActivity(BarCodeScanClass.class, started.intent).setup().get();
		// CaptureActivity's camera field is private, so it is read by reflection to learn the
		// preview size.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, size.width, size.height);
		// A 4:2:0 YUV frame holds width*height luma bytes plus half as many chroma bytes. For
		// example, 640x480 gives 307200 + 153600 = 460800 bytes. Filling with 128 leaves the
		// chroma neutral.
		byte[] yuv = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(yuv, (byte) 128);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				yuv[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
		// A single preview frame is enough for the screen to decode the code and finish.
		shadowOf(camera).invokePreviewCallback(yuv);
		assertTrue(scan.isFinishing());
		Intent data = shadowOf(scan).getResultIntent();
		// Passes the scan screen's result to the app as the answer to the intent the plugin
		// started.
		shadowOf(app).receiveResult(started.intent, Activity.RESULT_OK, data);
		assertEquals("\"6901234567892\"", cb.await());
	}

	@Test
	public void postSendsTheFormToTheServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			// Skips the 8 characters of $xmlmsg= and URL-decodes the rest. A bare '+' would decode
			// to a space, so getting 1+1 back shows the plugin percent-encoded it.
			byte[] reply = ("{\"got\":" + URLDecoder.decode(body.substring(8), "UTF-8") + "}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/biz";
			// The server's reply comes back as data with state 1, quoted as one JSON string.
			assertEquals(JSONObject.quote("{\"state\":1,\"data\":{\"got\":{\"PubInfo\":{\"BizCode\":\"Z20001\"},\"sum\":\"1+1\"}}}"),
					call("NetPlugin", "post", url, "$xmlmsg={\"PubInfo\":{\"BizCode\":\"Z20001\"},\"sum\":\"1+1\"}").await());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void readerPluginsStartTheirScreens() throws Exception {
		// OCR starts BluetoothListActivity for a result; its callback is not awaited here.
		call("OcrPlugin", "OCR");
		assertEquals(BluetoothListActivity.class.getName(),
				shadowOf(app).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// WRITE passes its four arguments as extras to BluetoothReadWriteActivity.
		Callback cb = call("ReadWritePlugin", "WRITE", "460011234567890", "+8613800000000", "18600000000", "8986");
		Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothReadWriteActivity.class.getName(), started.getComponent().getClassName());
		// The default of true in getBooleanExtra shows that isRead false was really set.
		assertEquals(Arrays.asList(false, "460011234567890", "+8613800000000", "18600000000", "8986"),
				Arrays.asList(started.getBooleanExtra("isRead", true), started.getStringExtra("imsiid"),
						started.getStringExtra("mscid"), started.getStringExtra("num"), started.getStringExtra("iccid")));
		// The screen's success extra comes back, quoted, as the callback's message.
		shadowOf(app).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("success", "{\"success\":\"0\"}"));
		assertEquals(JSONObject.quote("{\"success\":\"0\"}"), cb.await());
	}

	/** The system's media scanner, which the camera intent asks for a uri of its file: output (the file's own here). */
	public static class Media extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Whatever the method name, returns a file uri for the path given as arg, under
		 * EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void photoScreenReturnsTheScaledPicture() throws Exception {
		// Registered under the MediaStore authority, so calls to the media provider reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Callback cb = call("TakePhotoPlugin", "takePhoto");
		Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
		// TakePhotoClass is built from the plugin's intent and itself starts a camera intent for a
		// result, which carries EXTRA_OUTPUT.
		TakePhotoClass photo = Robolectric.buildActivity(TakePhotoClass.class, started).setup().get();
		ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 1000x500 JPEG where the camera would have put its photo.
		try (OutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// The data is null because the picture is already in the output file.
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		shadowOf(app).receiveResult(started, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
		// Wrapping the message in brackets lets JSONArray unquote it before the base64 decode.
		byte[] jpeg = Base64.decode(new JSONArray("[" + cb.await() + "]").getString(0), Base64.DEFAULT);
		// The 1000 px wide picture comes back 300 px wide.
		assertEquals(300, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}
}
