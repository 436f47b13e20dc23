package com.renletro.framework.core;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 错误处理者接口
 *
 */
public interface ErrorHandler
{
	/**
	 * 对错误进行处理
	 * @param exception			错误或异常
	 * @param request			HTTP请求
	 * @param response			HTTP响应
	 * @param errorOptions		错误处理参数
	 * @return					成功处理则返回true，否则返回false
	 */
	public boolean handle(Throwable exception, HttpServletRequest request,
		                   HttpServletResponse response, Map errorOptions);
	
}
