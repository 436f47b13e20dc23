/*
 * Command-line entry that calls stop on the shared control service instance.
 */
package com.renletro.idcardreader.control;

/**
 * 服务停止入口
 */
public class ControlServiceStop {
	public static void main(String[] args) {
		ControlServiceManager.INSTANCE.stop();
	}
}
