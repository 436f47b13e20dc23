/*
 * Struts2 result that writes the JsonResult found in the "_json" request attribute, which
 * BaseJsonAction sets, as the response body using ConfigParser.format. The response is reset and
 * switched to UTF-8 first. An optional "_ContentType" request attribute sets the content type.
 */
package com.renletro.framework.struts2;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.renletro.foundation.utils.StringUtil;

import config.ConfigParser;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.dispatcher.StrutsResultSupport;

/**
 * 将request中的JsonResult以json形式写入response的Struts2结果类型.
 */
public class JsonStrutsResult extends StrutsResultSupport {
	
	/**
	 * Prints a sample result to standard output to show the serialized form.
	 */
	public static void main(String[] args) {
		JsonResult result = new JsonResult(new JsonStatus(1, "hello"), "测试");
		System.out.println(ConfigParser.format(result));
	}

	@Override
	protected void doExecute(String finalLocation, ActionInvocation actionInvocation) throws Exception {
		ActionContext context = actionInvocation.getInvocationContext();
		HttpServletRequest request = (HttpServletRequest) context.get(HTTP_REQUEST);
		HttpServletResponse response = (HttpServletResponse) context.get(HTTP_RESPONSE);
		// Clears any buffered output and headers so only the JSON reaches the client.
		response.reset();
		response.setCharacterEncoding("UTF-8");
		String contentType = (String)request.getAttribute("_ContentType");
		if(!StringUtil.isEmpty(contentType)){
			response.setContentType(contentType);
		}
		// Null when the action stored no result; that null is passed to ConfigParser.format as it
		// is.
		JsonResult result = (JsonResult)request.getAttribute("_json");
		PrintWriter writer = response.getWriter();
		// 输出json
		try {
			writer.write(ConfigParser.format(result));
		} catch (Exception e) {
			// Serialization failures are printed and passed on so that the request fails.
			e.printStackTrace();
			throw e;
		}
	}

}
