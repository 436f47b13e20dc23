/*
 * Renders an error through the FreeMarker template named by the "error-output" option. The
 * template can read the exception's message, its stack trace, the exception itself, the request
 * and the session. Before the template writes, the response is reset and its content type and
 * encoding are set again. Any failure along the way is logged and reported as false.
 */
package com.renletro.framework.core;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 以ftl作为错误输出的处理类
 *
 */
public class FtlErrorHandler implements ErrorHandler
{
	private static Log log = LogFactory.getLog(FtlErrorHandler.class);
	
	@Override
	public final boolean handle(Throwable exception, HttpServletRequest request,
			                   HttpServletResponse response, Map errorOptions) 
	{
		String ftlName = (String)errorOptions.get("error-output");
		if(StringUtil.isEmpty(ftlName)) {
			//没定义模版
			log.warn("使用 ftl 类型的错误处理需要指定ftl模板文件，请在配置文件中指定 error-output 参数");
			return false;
		}
		//存放上下文的数据
		String message = exception.getMessage();
		String trace = ErrorDispatcher.getStackTrace(exception);
		Map datas = new HashMap();
		datas.put("message", message);
		datas.put("detail", trace);
		datas.put("exception", exception);
		//request和session
		datas.put("request", request);
		// getSession() with no argument creates a session when the request has none, so rendering
		// an error can start one.
		datas.put("session", request.getSession());
		//返回方式
		String contentType = (String)errorOptions.get("content-type");
		String encoding = (String)errorOptions.get("encoding");
		contentType = StringUtil.isEmpty(contentType)?"text/html":contentType;
		encoding = StringUtil.isEmpty(encoding)?"UTF-8":encoding;
		response.setContentType(contentType);
		response.setCharacterEncoding(encoding);		
		//解析模版并且输入页面
		try {
			//清除掉之前的输出
			response.reset();
			//reset 会清除响应头，需重新设置返回方式
			response.setContentType(contentType);
			response.setCharacterEncoding(encoding);
			FreeMarkerUtil.processFile(ftlName, datas, response.getWriter());
		} catch (Exception e) {
			// If the response is already committed, reset throws and control lands here, so the
			// handler returns false instead of writing into a committed response.
			log.warn("进行错误处理失败: " + e.getMessage());
			return false;
		}
		return true;
	}

}
