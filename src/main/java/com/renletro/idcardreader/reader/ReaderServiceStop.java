/*
 * Command-line entry that calls stop on the shared reader service instance.
 */
package com.renletro.idcardreader.reader;

/**
 * 服务停止入口类
 */
public class ReaderServiceStop {
	public static void main(String[] args) {
		ReaderService.INSTANCE.stop();
	}
}
