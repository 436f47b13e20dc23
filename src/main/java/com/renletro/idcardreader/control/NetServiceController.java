package com.renletro.idcardreader.control;

import R.ServiceConfig;
import com.renletro.idcardreader.util.Logger;

import java.io.IOException;

/**
 * 服务控制器
 */
class NetServiceController {
	
	private String serviceName;
	
	NetServiceController() {
		serviceName = ServiceConfig.getString("SERVICE", "SERVICE_NAME", "IDCardService");
	}

	final boolean startService() {
		boolean result = true;
		try {
			Logger.info("正在启动服务 " + this.serviceName);
			String[] commands = { "net", "start", this.serviceName };
			Runtime.getRuntime().exec(commands);
			Logger.info("服务启动成功 " + this.serviceName);
		} catch (IOException e) {
			Logger.error("服务启动失败 " + this.serviceName, e);
			result = false;
		}
		return result;
	}
	
	final boolean stopService() {
		boolean result = true;
		try {
			Logger.info("正在停止服务 " + this.serviceName);
			String[] commands = { "net", "stop", this.serviceName };
			Runtime.getRuntime().exec(commands);
			Logger.info("服务停止成功 " + this.serviceName);
		} catch (IOException e) {
			Logger.error("服务停止失败 " + this.serviceName, e);
			result = false;
		}
		return result;
	}
	
	final boolean restartService() {
		return (stopService()) && (startService());
	}
}
