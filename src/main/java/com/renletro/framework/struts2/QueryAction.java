package com.renletro.framework.struts2;

import java.io.File;

import com.opensymphony.xwork2.ActionContext;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.Query;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.module.ModuleConfig;

import codegen.ByteVector;

/**
 * The HTTP entry of named queries: the action name is the module URL of the query file, in the
 * module-url-prefix form, followed by "/" and the query id, e.g. m/demo/query-Q_DEMO/LIST runs
 * LIST of modules/base/demo/querys/Q_DEMO.xml (or of querys/Q_DEMO.xml in the module's .srmd package). The request parameters are the query's extras.
 */
public class QueryAction extends BaseJsonAction {

	@Override
	protected Object buildJson() throws Exception {
		String url = FrameworkConfig.getInstance().getSetting("module-url-prefix", "m/") + ActionContext.getContext().getName();
		int idx = url.lastIndexOf('/');
		QueryContext context = QueryContext.createDefault();
		context.setParam("_Sunrise_Request", requestHelper);
		context.setParam("_Sunrise_Response", servletResponse);
		// a module's query file in its folder; else in its .srmd package
		String file = ModuleConfig.resolveUrl(url.substring(0, idx));
		if (new File(file).isFile())
			return CommonQueryHelper.executeNamedWithContext(file, url.substring(idx + 1),
					ByteVector.filterParams(requestHelper.getParams()), context);
		Query query = Query.load(url.substring(0, idx), url.substring(idx + 1));
		if (query == null)
			throw new Exception("不存在的查询：" + url);
		return CommonQueryHelper.executeWithContext(query, ByteVector.filterParams(requestHelper.getParams()), context);
	}
}
