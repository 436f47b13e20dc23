package com.valvalio.hnsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvalio.hnsp.acitivty.CaptureActivity;
import com.valvalio.hnsp.mod.basic.BarCodeScanClass;

import java.lang.reflect.Field;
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

/** A2: the plugins of config.xml, each called as the Cordova shell calls it, answer their callbacks. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	private CordovaApp app;

	static class Callback extends CallbackContext {
		volatile PluginResult result;

		Callback() {
			super("cb", null);
		}

		@Override
		public void sendPluginResult(PluginResult r) {
			result = r;
		}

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
		assertTrue(plugin.execute(action, new JSONArray(Arrays.asList(args)), cb));
		return cb;
	}

	@Test
	public void initHidesTheMask() throws Exception {
		assertEquals("\"success\"", call("InitPlugin", "init").await());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, app.maskview.getVisibility());
	}

	@Test
	public void dbInsertThenQuery() throws Exception {
		assertEquals(JSONObject.quote("{\"state\":1,\"data\":\"插入成功\"}"), call("DbOperationPlugin", "DB_INSERT",
				"USER_INFOR", "{\"db_data\":{\"userName\":\"li\",\"money\":\"5\"}}").await());
		String rows = call("DbOperationPlugin", "DB_QUERY", "USER_INFOR", "{\"db_data\":{\"columns\":\"userName,money\","
				+ "\"selection\":\"userName='li'\",\"groupBy\":\"\",\"having\":\"\",\"orderBy\":\"\",\"limit\":\"\"}}").await();
		assertTrue(rows, rows.contains("\\\"money\\\":\\\"5\\\""));
	}

	@Test
	public void showdialogAnswersWhenClosed() throws Exception {
		Callback cb = call("UIPlugin", "showdialog", "a|b", "title");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a\nb", ((TextView) app.maskview2.findViewById(R.id.masktext)).getText().toString());
		app.maskview2.findViewById(R.id.closemask).performClick();
		assertEquals("1", cb.await());
	}

	@Test
	public void barcodeScreenReturnsTheCode() throws Exception {
		Callback cb = call("BarCodePlugin", "BarCodeScan");
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		BarCodeScanClass scan = Robolectric.buildActivity(BarCodeScanClass.class, started.intent).setup().get();
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] yuv = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(yuv, (byte) 128);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				yuv[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(yuv);
		assertTrue(scan.isFinishing());
		Intent data = shadowOf(scan).getResultIntent();
		shadowOf(app).receiveResult(started.intent, Activity.RESULT_OK, data);
		assertEquals("\"6901234567892\"", cb.await());
	}
}
