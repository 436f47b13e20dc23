/*
 * Callbacks for a found Bluetooth device, the end of discovery and the outcome of pairing with a
 * device.
 */
package com.valvalio.hnsp.acitivty.bluebooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

public interface BluetoothListener {
	
	public void onBluetoothDeviceFound(BluetoothDevice device,Intent data,boolean isRecommended);
	public void onBluetoothDiscoveryFinished();
	public void onBluetoothPairedSuccess(BluetoothDevice device,Intent data,boolean success);
	
}
