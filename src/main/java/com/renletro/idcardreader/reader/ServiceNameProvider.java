/*
 * Logs each read result from the SID/SERVICE events with its time, ACCESS_ID and SAM serial
 * number. The handler methods are named after the events that SamProxyThread fires.
 */
package com.renletro.idcardreader.reader;

import com.renletro.idcardreader.util.Logger;
import event.EventBus;
import event.EventListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 事件监听
 */
public class ServiceNameProvider implements EventListener {

	private SimpleDateFormat format;

	public ServiceNameProvider() {
		format = new SimpleDateFormat("yyyyMMddHHmmss");
	}

	@Override
	public final String[] getEventNames() {
		return new String[]{"SID/SERVICE"};
	}

	/**
	 * Synchronized because SimpleDateFormat keeps mutable state and this one instance is shared.
	 * TIME must be a Long, which SamProxyThread supplies.
	 */
	public final synchronized void onReadSuccess(EventBus event) {
		Logger.info(format.format(new Date((Long) event.getAttribute("TIME"))) + " 读卡成功，接入码 " + event.getAttribute("ACCESS_ID") + "，SAM序号 " + event.getAttribute("SAM_SN"));
	}

	public final synchronized void onReadFail(EventBus event) {
		Logger.info(format.format(new Date((Long) event.getAttribute("TIME"))) + " 读卡失败，接入码 " + event.getAttribute("ACCESS_ID") + "，SAM序号 " + event.getAttribute("SAM_SN"));
	}
}
