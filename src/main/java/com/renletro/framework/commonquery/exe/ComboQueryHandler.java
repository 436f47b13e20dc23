/*
 * Runs the named query through a row mapper built from the "id-col", "name-col" and "checked-col"
 * attributes, then renders the mapped list through a FreeMarker template. The output goes to the
 * servlet response, a supplied writer, or a new string buffer. Only the "easyui-combobox" result
 * kind is accepted: an empty "result" extra falls back to it, and any other value throws. The
 * template model holds the context extras plus a "combo" entry with the mapped list. A string is
 * returned only when neither a response nor a "_Sunrise_Writer" parameter supplied the writer.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import app.query2.ResultSetRowMapper;

import lombok.SneakyThrows;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 输出类型名：combos <br>
 * <b>功能说明：</b><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;1、查询结果作为 combobox 下拉菜单的备选 <br/>
 * <b>参数说明：</b><br/>
 * <blockquote>
 * <p>
 * id-col : id 字段的列名<br/>
 * name-col : name 字段的列名<br/>
 * checked-col : checked 字段的列名<br/>
 * result : 需要输出的结果类型，当前可选：easyui-combobox <br/>
 * </blockquote>
 * 
 */

public final class ComboQueryHandler implements QueryExecutor {

	@Override
	@SneakyThrows
	@SuppressWarnings("unchecked")
	public final Object execute(QueryArgs qa, QueryContext context) {

		final String idCol = context.getStringAttr("id-col");
		final String nameCol = context.getStringAttr("name-col");
		final String checkedCol = context.getStringAttr("checked-col");

		// The result kind is read from the request extras, while the column names come from the
		// attribute map.
		String result = (String) context.getExtra("result");

		if (StringUtil.isEmpty(result)) {
			result = "easyui-combobox";
		}

		List comboList = new ArrayList();
		ResultSetRowMapper rowMapper = null;
		if ("easyui-combobox".equals(result)) {
			rowMapper = new ResultSetRowMapper(idCol, nameCol, checkedCol);
			comboList = (List) QueryRunner.query(qa.getName(), qa.getValues(),
					rowMapper);
		} else {
			// SneakyThrows lets this checked exception leave execute without a throws clause.
			throw new Exception("未知的result结果输出：" + result);
		}

		Writer out = null;

		// A servlet response takes precedence over a writer parameter. Content type and encoding
		// are set before getWriter so the charset applies to the writer, defaulting to text/plain
		// and UTF-8.
		HttpServletResponse response = (HttpServletResponse) context
				.getParam("_Sunrise_Response");

		if (response != null) {

			String contype = context.getStringAttr("content-type");
			String encoding = context.getStringAttr("encoding");
			if (StringUtil.isEmpty(contype)) {
				contype = "text/plain";
			}
			if (StringUtil.isEmpty(encoding)) {
				encoding = "UTF-8";
			}

			response.setContentType(contype);
			response.setCharacterEncoding(encoding);

			out = response.getWriter();
		} else {
			out = (Writer) context.getParam("_Sunrise_Writer");
		}
		if (out == null) {
			out = new StringWriter();
		}

		Map model = new StringHashMap(context.getExtras(), true);
		model.put("combo", comboList);

		String template = context.getStringAttr("ftl");
		// With no "ftl" attribute, the bundled classpath template for the easyui combobox is used.
		if (StringUtil.isEmpty(template)) {
			template = "/com/renletro/foundation/combo/easyui/easyui-combobox.ftl";
		}
		FreeMarkerUtil.processResource(template, model, out);

		// Null means the text already went to the response or the caller's writer.
		return out instanceof StringWriter ? out.toString() : null;

	}

	@Override
	public final String getName() {
		return "combos";
	}

}
