/*
 * Opens the serial port named by the first argument, or COM5 by default, at 115200 baud with 8
 * data bits, 1 stop bit and no parity. It then starts one reader thread and one writer thread on
 * the port's streams. The static lock, index and commands fields are shared with those threads.
 * The reader advances index after each read and notifies lock. The writer waits on lock and writes
 * the command at index as hex-decoded bytes.
 */
package com.renletro.idcardreader.test;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * 串口测试类
 *
 */
public class SerialPortTest {

	public static void main(String args[]) throws Exception {
		String serialName = args.length > 0 ? args[0] : "COM5";

		// 通过名称获得串口
		CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(serialName);
		if (portIdentifier.isCurrentlyOwned()) {
			System.out.println("串口已经被占用");
		} else {
			// Waits up to 2000 ms to take the port, claiming it under the owner name TEST.
			CommPort port = portIdentifier.open("TEST", 2000);
			if (port instanceof SerialPort) {
				SerialPort serialPort = (SerialPort) port;
				serialPort.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
						SerialPort.PARITY_NONE);
				System.out.println("串口已经打开");
				final InputStream input = serialPort.getInputStream();
				final OutputStream output = serialPort.getOutputStream();
				new Thread(new SerialReader(input)).start();
				new Thread(new SerialWriter(output)).start();
			} else {
				System.out.println("该系统只支持串口连接");
			}
		}
	}
	static Object lock=new Object();
	static int index=0;
	static String[] commands=new String[]{
		"AAAAAA9669000312FFEE",
		"AAAAAA9669000311FFED",
		"AAAAAA96690003200122",
		"AAAAAA96690003200221",
		"AAAAAA96690003300132"
	};
}
