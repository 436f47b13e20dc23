/*
 * Command-line entry that starts the shared control service instance.
 */
package com.renletro.idcardreader.control;

/**
 * 服务启动入口
 */
public class ControlServiceStart {
	public static void main(String[] args) {
		ControlServiceManager.INSTANCE.start();
	}
}
