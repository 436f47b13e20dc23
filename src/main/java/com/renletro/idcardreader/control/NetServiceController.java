/*
 * Starts and stops the service named by SERVICE_NAME by running the Windows net command, and
 * judges success by its exit code. The request handlers extend this class, so each handler
 * instance reads the name once when it is constructed.
 */
package com.renletro.idcardreader.control;

import R.ServiceConfig;
import com.renletro.idcardreader.util.Logger;

import java.io.IOException;
import java.io.InputStream;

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
			int exitCode = runCommand(commands);
			// A nonzero exit code is turned into an IOException so it shares the failure path,
			// which logs and returns false.
			if (exitCode != 0) {
				throw new IOException("退出码 " + exitCode);
			}
			Logger.info("服务启动成功 " + this.serviceName);
		} catch (IOException e) {
			Logger.error("服务启动失败 " + this.serviceName, e);
			result = false;
		} catch (InterruptedException e) {
			// Restores the interrupt flag that waitFor cleared, so callers can still see it.
			Thread.currentThread().interrupt();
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
			int exitCode = runCommand(commands);
			if (exitCode != 0) {
				throw new IOException("退出码 " + exitCode);
			}
			Logger.info("服务停止成功 " + this.serviceName);
		} catch (IOException e) {
			Logger.error("服务停止失败 " + this.serviceName, e);
			result = false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			Logger.error("服务停止失败 " + this.serviceName, e);
			result = false;
		}
		return result;
	}
	
	final boolean restartService() {
		// The stop result is ignored, so start is still tried when stop fails, for example when
		// the service was not running.
		stopService();
		return startService();
	}
	
	private static int runCommand(String[] commands) throws IOException, InterruptedException {
		// Stderr is merged into stdout so a single drain loop empties both.
		Process process = new ProcessBuilder(commands).redirectErrorStream(true).start();
		try {
			// Closing stdin gives the child end-of-input, and reading all output keeps it from
			// blocking on a full pipe before waitFor returns.
			process.getOutputStream().close();
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[1024];
			while (in.read(buffer) != -1) {
				// 丢弃命令输出
			}
			return process.waitFor();
		} finally {
			process.getInputStream().close();
			process.getErrorStream().close();
		}
	}
}
