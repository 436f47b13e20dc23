/*
 * Sends form-encoded HTTP POST requests and reads the whole reply back as UTF-8 text.
 */
package com.valvalio.hnsp.mod.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetHelper {

	/**
	 * 以表单方式POST, 返回应答文本, 失败时返回""
	 */
	public static String sendPost(String url, String formBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 60 seconds (60 * 1000 ms).
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(formBody.getBytes("UTF-8"));
			os.close();
			// getInputStream throws for an error status such as 404 or 500, so those replies also
			// end in the catch and yield an empty string.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Log.d("NetHelper", "sendPost " + url + " " + e);
			return "";
		} finally {
			// disconnect runs on success and on failure alike, as long as a connection object was
			// created.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
