/*
 * "QUERY" scope: computes a variable by running the query of the same name from a query file
 * through CommonQueryHelper. The file path comes from the request, session or servlet-context
 * attribute under queryFileKey, or otherwise from the "variable_query_file" setting. The
 * attributes of those three scopes plus the filtered request parameters become the query's
 * parameters. Errors during the query are logged and yield null.
 */
package com.renletro.framework.var;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryConfig;
import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.framework.core.LogUtil;

import codegen.ByteVector;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class QueryVariableAdapter implements VariableAdapter {

	/**
	 * Cached after the first lookup that needs it, so later changes to the setting are not seen by
	 * this instance.
	 */
	private String queryFilePath = null;

	/**
	 * Built once from the "web-root" setting and reused for every query this instance runs.
	 */
	private QueryConfig queryConfig = null;

	private String queryFileKey = "_com.renletro.var.query_file_key";

	@Override
	public final Object getValue(String name) {
		/* 获取查询文件路径，先从request中获取，如果获取不到从session中获取 */
		String queryFile = (String) ContextHolder.getUser().getAttribute(queryFileKey);
		if (StringUtil.isEmpty(queryFile)) {
			queryFile = (String) ContextHolder.getSession().getAttribute(queryFileKey);
		}
		if (StringUtil.isEmpty(queryFile)) {
			queryFile = (String) ContextHolder.getSession().getServletContext().getAttribute(queryFileKey);
		}
		// Falls back to the setting, which defaults to WEB-INF/modules/var/querys/Q_QUERY_VAR.xml.
		if (StringUtil.isEmpty(queryFile)) {
			if (StringUtil.isEmpty(queryFilePath)) {
				queryFilePath = FrameworkConfig.getInstance().getSetting("variable_query_file",
						"WEB-INF/modules/var/querys/Q_QUERY_VAR.xml");
			}
			queryFile = queryFilePath;
		}
		// Reached only when the setting itself comes back empty.
		if (StringUtil.isEmpty(queryFile)) {
			LogUtil.warn("未指定查询文件，无法获取指定变量 [" + name + "]  的值");
			return null;
		}

		// Each later source overwrites same-named keys from earlier ones. Precedence is request
		// parameters, then request attributes, then session, then servlet context.
		try {
			/* 创建查询的参数 */
			Map queryParams = new HashMap();

			/* 获取ServletContext参数 */
			Enumeration attributes = ContextHolder.getSession().getServletContext().getAttributeNames();
			while (attributes.hasMoreElements()) {
				String attributeName = (String) attributes.nextElement();
				queryParams.put(attributeName, ContextHolder.getSession().getServletContext().getAttribute(attributeName));
			}
			/* 获取session参数 */
			Enumeration sessionAttributes = ContextHolder.getSession().getAttributeNames();
			while (sessionAttributes.hasMoreElements()) {
				String attributeName = (String) sessionAttributes.nextElement();
				queryParams.put(attributeName, ContextHolder.getSession().getAttribute(attributeName));
			}
			/* 获取request参数 */
			Enumeration requestAttributes = ContextHolder.getUser().getAttributeNames();
			while (requestAttributes.hasMoreElements()) {
				String attributeName = (String) requestAttributes.nextElement();
				queryParams.put(attributeName, ContextHolder.getUser().getAttribute(attributeName));
			}
			/* 将RequestHttpServlet的参数集合 */
			queryParams.putAll(ByteVector.filterParams(ContextHolder.getUser().getParams()));

			/* 加载默认查询配置 */
			if (queryConfig == null) {
				queryConfig = QueryConfig.create(FrameworkConfig.getInstance().getSetting("web-root", "src/main/webapp"));
			}
			// The variable name doubles as the query name within the file.
			return CommonQueryHelper.executeNamedWithContext(queryFile, name, queryParams,
					QueryContext.create(queryConfig));
		} catch (Exception e) {
			LogUtil.errorWithCause("获取QUERY变量发生错误", e);
			return null;
		}
	}

	@Override
	public final String getScopeName() {
		return "QUERY";
	}

	@Override
	public final boolean supportsNestedPath() {
		return false;
	}

}
