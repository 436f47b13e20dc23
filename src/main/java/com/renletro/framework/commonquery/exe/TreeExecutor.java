/*
 * Runs a query that returns tree rows and builds nodes with TreeResultHandler from the configured
 * id, name, parent, type, checked and opened columns. It renders the nodes through a FreeMarker
 * template. Output goes to the servlet response when the context holds one, else to a supplied
 * writer, else to a new StringWriter whose text is returned. Only easyui-tree is rendered; z-tree
 * and any other result type raise an exception, which is rethrown unwrapped.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;
import com.renletro.framework.freemarker.FreeMarkerUtil;
import tree.TreeResultHandler;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public final class TreeExecutor implements QueryExecutor {

	@Override
	public final Object execute(QueryArgs queryArgs, QueryContext queryContext) {
		try {
			final String idCol = queryContext.getStringAttr("id-col");
			final String nameCol = queryContext.getStringAttr("name-col");
			final String parentCol = queryContext.getStringAttr("parent-col");
			
			final String typeCol = queryContext.getStringAttr("type-col");
			final String parentTypeCol = queryContext.getStringAttr("parent-type-col");
			
			final String checkedCol = queryContext.getStringAttr("checked-col");
			final String expandedCol = queryContext.getStringAttr("opened-col");
			final String rootFlag = queryContext.getStringAttr("root-flag");
			
			final String result = (String) queryContext.getExtra("result");
			// A missing result extra defaults to easyui-tree.
			final String resultType = StringUtil.isEmpty(result) ? "easyui-tree" : result;
			
			List treeNodes = new ArrayList();
			if ("easyui-tree".equals(resultType)) {
				final TreeResultHandler handler = new TreeResultHandler(idCol, parentCol, nameCol,
						typeCol, parentTypeCol, checkedCol, expandedCol, rootFlag);
				treeNodes = (List) QueryRunner.query(queryArgs.getName(), queryArgs.getValues(), handler);
				final HttpServletResponse response = (HttpServletResponse) queryContext.getParam("_Sunrise_Response");
				Writer writer = null;
				if (response != null) {
					// Content type and encoding default to text/plain and UTF-8 when the
					// attributes are empty. They are set before getWriter, since the servlet
					// writer takes its encoding at that point.
					final String contentType = queryContext.getStringAttr("content-type");
					final String encoding = queryContext.getStringAttr("encoding");
					response.setContentType(StringUtil.isEmpty(contentType) ? "text/plain" : contentType);
					response.setCharacterEncoding(StringUtil.isEmpty(encoding) ? "UTF-8" : encoding);
					writer = response.getWriter();
				} else {
					writer = (Writer) queryContext.getParam("_Sunrise_Writer");
				}
				if (writer == null)
					writer = new StringWriter();
				// The template model is built from the extras plus the node list under the key
				// tree, so templates can read the request's extras alongside the data.
				final Map context = new StringHashMap(queryContext.getExtras(), true);
				context.put("tree", treeNodes);
				String ftlFile = queryContext.getStringAttr("ftl");
				// Without an ftl attribute, the bundled easyui tree template is used.
				if (StringUtil.isEmpty(ftlFile))
					ftlFile = "/com/renletro/foundation/trees/easyui/easyui-tree.ftl";
				FreeMarkerUtil.processResource(ftlFile, context, writer);
				
				// Text is returned only when output was buffered in a StringWriter. When it was
				// written to a response or to a supplied writer, the result is null.
				return (writer instanceof StringWriter) ? writer.toString() : null;
			} else if ("z-tree".equals(resultType)) {
				throw new Exception("暂未实现z-tree的result结果输出");
			}
			throw new Exception("未知的result结果输出：" + resultType);
		} catch (Throwable te) {
			// Rethrows the original throwable without wrapping, so callers see the real cause.
			throw sneakyThrow(te);
		}
	}

	@Override
	public final String getName() {
		return "trees";
	}

	// 不经包装地重新抛出任意异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
