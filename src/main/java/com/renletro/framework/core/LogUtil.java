/*
 * Static shortcuts that pass messages, with or without a cause, to one commons-logging logger
 * named after this class, so every entry is recorded under that category whatever class calls it.
 */
package com.renletro.framework.core;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 标准输出日志
 *
 */
public class LogUtil
{
	
	private static final Log log = LogFactory.getLog(LogUtil.class);
	
	public static void debug(Object message)
	{
		log.debug(message);
	}

	/**
	 * 记录警告信息，包含错误原因
	 * @param message	警告信息
	 * @param e			原始错误
	 */
	public static void warnWithCause(Object message, Throwable e)
	{
		// Passing the throwable lets the logger print its stack trace with the message.
		log.warn(message, e);
	}
	

	public static void info(Object message)
	{
		log.info(message);
	}
	
	/**
	 * 记录普通错误信息，包含错误原因
	 * @param message	错误信息
	 * @param e			原始错误
	 */
	public static void errorWithCause(Object message, Throwable e)
	{
		log.error(message, e);
	}
	
	public static void warn(Object message)
	{
		log.warn(message);
	}
	
	public static void error(Object message)
	{
		log.error(message);
	}
}
