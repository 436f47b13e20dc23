package com.renletro.idcardreader.reader;

import event.EventListener;

import java.text.SimpleDateFormat;

/**
 * 事件监听
 */
public class ServiceNameProvider implements EventListener {

	public ServiceNameProvider() {
		new SimpleDateFormat("yyyyMMddHHmmss");
	}

	@Override
	public final String[] getEventNames() {
		return new String[]{"SID/SERVICE"};
	}
}
