/*
 * Scans barcodes from the camera preview. onResume opens the camera, previews into preview_view
 * and registers this activity for frames. Each frame goes to ZXing, and a decoded text is returned
 * as the "barcode" extra with RESULT_OK. onPause releases the camera whenever the activity leaves
 * the foreground.
 */
package com.valvalio.hnsp.acitivty;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valvalio.hnsp.R;

import java.io.IOException;

/**
 * 条码扫描: 相机预览帧交给ZXing识别, 识别结果以extra "barcode"返回
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
		} catch (IOException e) {
			Log.d("CaptureActivity", "preview " + e);
		}
		// From here every preview frame arrives in onPreviewFrame until onPause clears the
		// callback.
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop rectangle covers the whole preview, at offset 0,0 and full size, and the image
		// is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// finish ends the activity after the first decoded frame, and onPause then stops the
			// preview and releases the camera.
			setResult(RESULT_OK, new Intent().putExtra("barcode", result.getText()));
			finish();
		} catch (NotFoundException e) {
			// 本帧未识别, 等下一帧
		}
	}
}
