/*
 * Event options for read results. The name matches the one ServiceNameProvider subscribes to, and
 * isAsync and isStopped return fixed values.
 */
package com.renletro.idcardreader.reader;

import event.EventOptionsSource;

/**
 * 服务事件配置
 */
final class ServiceEventConfig implements EventOptionsSource {
	
	@Override
	public final String getName() {
		return "SID/SERVICE";
	}

	@Override
	public final boolean isAsync() {
		return false;
	}

	@Override
	public final boolean isStopped() {
		return true;
	}
}
