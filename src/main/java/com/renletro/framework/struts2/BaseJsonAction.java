/*
 * Base for Struts2 actions that answer with JSON. execute reads request parameters to decide what
 * to run: buildJson by default, or a public no-argument method added by the subclass when
 * "__method" names one. A String return value is used as the result name. Any other non-null
 * object is stored in the "_json" request attribute, wrapped in a success JsonResult unless it
 * already is one, and "_jsonResult" is returned. Failures go to ErrorDispatcher and are rethrown
 * only if it does not handle them.
 */
package com.renletro.framework.struts2;

import com.opensymphony.xwork2.ActionSupport;
import com.renletro.foundation.utils.ParameterRequest;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.core.ErrorDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public abstract class BaseJsonAction extends ActionSupport implements ServletResponseAware, ServletRequestAware {

	/**
	 * Set in setServletRequest; execute dereferences it, so the request must be injected before
	 * execute runs.
	 */
	protected ParameterRequest requestHelper;

	protected javax.servlet.http.HttpServletResponse servletResponse;

	protected Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Default handler when no "__method" parameter is given; its return value goes through the
	 * same mapping as a named method's.
	 */
	protected abstract Object buildJson() throws Exception;

	/**
	 * 通过反射调用指定名称的方法
	 */
	private final Object invokeNamedMethod(String name) throws Throwable {
		// Stays null, and the method returns null, when the name is not a public no-argument
		// method of the runtime class.
		Method m = null;
		try {
			m = this.getClass().getMethod(name);
		} catch (NoSuchMethodException ex) {
			// 方法不存在时返回null
		}
		// Any name that BaseJsonAction itself answers to, inherited public methods included, is
		// dropped. For example, "__method=execute" yields null instead of recursing, while
		// "__method=loadList" runs a subclass's public loadList().
		try {
			// 只允许调用子类新增的方法，基类的方法及子类对它们的覆盖（如 execute）除外
			BaseJsonAction.class.getMethod(name);
			m = null;
		} catch (NoSuchMethodException ex) {
			// 子类新增的方法
		}
		if (m != null) {
			try {
				return m.invoke(this);
			} catch (IllegalAccessException ex) {
				throw ex.getCause();
			} catch (IllegalArgumentException ex) {
				throw ex.getCause();
			} catch (InvocationTargetException ex) {
				// Unwrapping lets the subclass method's own exception reach execute's error
				// handling.
				throw ex.getCause();
			} catch (Exception e) {
				throw e;
			}
		}
		return null;
	}

	public String execute() throws Exception {
		String callResult = null;
		Object result = null;
		try {
			String method = requestHelper.getParameter("method");
			String methodName = requestHelper.getParameter("__method");
			// A non-empty "method" parameter skips invocation entirely and leaves result null.
			if(!StringUtil.isEmpty(method)){
				result = null;
			}else{
				if(StringUtil.isEmpty(methodName)){ // 调用默认方法
					result = buildJson();
				}else{ // 调用指定的方法__method
					result = invokeNamedMethod(methodName);
				}
			}
			// A null result gives a null result name.
			if(result == null){
				callResult = null;
			}else if (result instanceof String) {
				callResult = (String) result;
			} else {
				if(result instanceof JsonResult){ // 如果是JsonResult
					requestHelper.setAttribute("_json", result);
				}else{ // 非JsonResult，包装一个默认的JsonResult
					// Plain objects get code 0, message "success" and succeed true through
					// JsonStatus's two-argument constructor.
					requestHelper.setAttribute("_json", new JsonResult(new JsonStatus(0, "success"), result));
				}
				callResult = "_jsonResult";
			}
		} catch (Throwable ex) {
			Map<String, Object> extendModel = new HashMap<String, Object>();
			extendModel.put("error-output", "template/framework/T_Error_Handle.ftl");
			// 错误处理
			final boolean handleResult = ErrorDispatcher.handleError("ftl", ex, requestHelper, servletResponse, extendModel);
			// When the error is handled, callResult keeps its value, which is null unless it was
			// set before the failure. Non-Exception throwables are wrapped so that execute's
			// throws Exception signature holds.
			if (!handleResult) {
				if (ex instanceof Exception) {
					throw (Exception) ex;
				} else {
					throw new Exception(ex);
				}
			}
		}
		return callResult;
	}

	public final void setServletRequest(HttpServletRequest req) {
		requestHelper = new ParameterRequest(req, false);
	}

	public final void setServletResponse(javax.servlet.http.HttpServletResponse res) {
		servletResponse = res;
	}

}
