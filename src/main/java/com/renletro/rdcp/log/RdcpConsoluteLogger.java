/*
 * Loading the class fetches a commons-logging log and discards it; main is empty.
 */
package com.renletro.rdcp.log;

import org.apache.commons.logging.LogFactory;

public class RdcpConsoluteLogger {
	static {
		LogFactory.getLog(RdcpConsoluteLogger.class);
	}

	public static void main(String[] args) {

	}

}
