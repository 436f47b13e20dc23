/*
 * Converts bitmaps to JPEG bytes and scales them to a target width.
 */
package com.valvalio.hnsp.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/**
	 * 图片转为JPEG字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 按宽度等比缩放
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
		// Height keeps the aspect ratio with integer division, e.g. 800x600 scaled to width 400
		// gives 600*400/800 = 300.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
