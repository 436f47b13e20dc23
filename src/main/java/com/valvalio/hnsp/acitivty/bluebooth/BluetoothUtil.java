/*
 * Pairs with a Bluetooth device by calling the public no-argument createBond method through
 * reflection, looked up on the class the caller passes.
 */
package com.valvalio.hnsp.acitivty.bluebooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothUtil {

	/**
	 * 与设备配对
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(btDevice);
	}
}
