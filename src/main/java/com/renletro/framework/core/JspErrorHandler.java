/*
 * Reports an error by forwarding the request to the path given in the "error-output" option.
 * Before forwarding, it puts the message, stack trace and exception into request attributes that
 * the target page can read. Content type and encoding fall back to text/html and UTF-8 when the
 * options leave them empty.
 */
package com.renletro.framework.core;

import com.renletro.foundation.utils.StringUtil;

import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 以jsp作为错误输出的处理类
 *
 */
public class JspErrorHandler implements ErrorHandler
{
	private static Log log = LogFactory.getLog(JspErrorHandler.class);
	
	@Override
	public final boolean handle(Throwable exception, HttpServletRequest request,
			                   HttpServletResponse response, Map errorOptions) 
	{
		String output = (String)errorOptions.get("error-output");
		if(StringUtil.isEmpty(output)) {
			//没定义模版
			log.warn("使用 jsp 类型的错误处理必需指定要 forward 的jsp，请指定 error-output 参数");
			return false;
		}
		//存放上下文的数据
		String message = exception.getMessage();
		String trace = ErrorDispatcher.getStackTrace(exception);
		//设置到request属性中
		request.setAttribute("message",message);
		request.setAttribute("detail", trace);
		request.setAttribute("exception", exception);
		//返回方式
		String contentType = (String)errorOptions.get("content-type");
		String encoding = (String)errorOptions.get("encoding");
		contentType = StringUtil.isEmpty(contentType)?"text/html":contentType;
		encoding = StringUtil.isEmpty(encoding)?"UTF-8":encoding;
		response.setContentType(contentType);
		response.setCharacterEncoding(encoding);
		try {
			RequestDispatcher disp = request.getRequestDispatcher(output);
			// Forwarding fails if the response is already committed; that and any other exception
			// make the handler return false without logging.
			disp.forward(request, response);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
