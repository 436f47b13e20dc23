/*
 * Looks up the SAM device once. If one is found, it starts a polling thread on a module built for
 * it with serial number 0, then calls waitForExit with q, quit and exit.
 */
package com.renletro.idcardreader.test;

import codegen.ByteVector;
import com.renletro.idcardreader.sam.SamDeviceRef;
import com.renletro.idcardreader.sam.SamLibrary;
import com.renletro.idcardreader.sam.SamModule;

import java.io.IOException;

/**
 * 
 * USBSAM测试类
 *
 */
public class USBSamTest {

	public static void main(String[] args) throws IOException {
		SamDeviceRef device;
		// The update step sets device to null, so the loop body runs at most once and acts as an
		// if around findDevice's result.
		for (device = SamLibrary.library.findDevice(); device != null;device = null) {
			SamModule module = new SamModule();
			module.setDevice(device).setSerialNumber(0);
			Thread thread = new SamPollingThread(module);
			thread.start();
		}
		ByteVector.waitForExit("", new String[] { "q", "quit", "exit" });
	}
}
