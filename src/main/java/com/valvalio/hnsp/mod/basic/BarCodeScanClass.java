/*
 * Runs the inherited capture screen setup first, then swaps in the activity_capture layout as its
 * view.
 */
package com.valvalio.hnsp.mod.basic;

import android.os.Bundle;

import com.valvalio.hnsp.R;
import com.valvalio.hnsp.acitivty.CaptureActivity;

public class BarCodeScanClass extends CaptureActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_capture);
	}
}
