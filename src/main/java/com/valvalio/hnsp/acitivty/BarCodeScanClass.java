/*
 * Runs the inherited capture screen, then replaces its content view with the activity_barcode
 * layout once the parent's onCreate has finished.
 */
package com.valvalio.hnsp.acitivty;

import com.valvalio.hnsp.R;
import android.annotation.SuppressLint;
import android.os.Bundle;

@SuppressLint("NewApi")
public class BarCodeScanClass extends CaptureActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);
	}
	
	
}
