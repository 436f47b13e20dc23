/*
 * Command-line entry that starts the shared reader service instance.
 */
package com.renletro.idcardreader.reader;

/**
 * 服务启动入口类
 */
public class ReaderServiceStart {
	public static void main(String[] args) {
		ReaderService.INSTANCE.start();
	}
}
