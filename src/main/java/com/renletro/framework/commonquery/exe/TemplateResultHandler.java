/*
 * Renders a result set through a FreeMarker template file and writes the output to the HTTP
 * response, to a writer supplied in the query context, or to a StringWriter whose content is
 * returned as a String. The context comes from the constructor or, for the no-argument form, from
 * PageListExecutor.getContext() at convert time. The template model is a copy of the context
 * extras plus pageInfo and resultSet.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.FreeMarkerResultSet;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.framework.freemarker.FreeMarkerUtil;
import com.renletro.module.ModuleConfig;
import report.paging.PageRequest;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * 模板结果转换实现类.<br>
 * 本类是一个{@link com.renletro.foundation.dbutil.RowConverter}实现类, <br>
 * 它是专用于ftl格式的Query类型的结果转换类.
 */
public final class TemplateResultHandler implements RowConverter {
	/**
	 * 构造函数. 需要当前的QueryContext.
	 */
	public TemplateResultHandler(QueryContext context) {
		this.context = context;
		hasContext = true;
	}

	/**
	 * 构造函数
	 */
	public TemplateResultHandler() {
		hasContext = false;
	}

	@Override
	@SneakyThrows
	public final Object convert(ResultSet rset) {
		QueryContext context = this.context;
		// A handler built without a context fetches one on each call.
		if (!hasContext) {
			context = PageListExecutor.getContext();
		}
		HttpServletResponse response = (HttpServletResponse) context.getParam("_Sunrise_Response");
		Writer writer = null;
		// The response takes precedence. Content type defaults to text/plain and encoding to
		// UTF-8, and both are set before getWriter so that the writer uses that encoding.
		if (response != null) {
			String type = context.getStringAttr("content-type");
			if (StringUtil.isEmpty(type)) {
				type = "text/plain";
			}
			String enc = context.getStringAttr("encoding");
			if (StringUtil.isEmpty(enc)) {
				enc = "UTF-8";
			}
			response.setContentType(type);
			response.setCharacterEncoding(enc);
			writer = response.getWriter();
		} else {
			writer = (Writer) context.getParam("_Sunrise_Writer");
		}
		if (writer == null) {
			writer = new StringWriter();
		}
		String format = context.getStringAttr("format");
		// When the extra is missing or empty, the template-type attribute is used.
		String resType = context.getExtras().get("_template_type") == null ? null : String.valueOf(context.getExtras().get("_template_type"));
		// A non-empty _template_type extra overrides the template-type attribute; the value "res"
		// selects processResource, and anything else selects processFile.
		resType = StringUtil.isEmpty(resType) ? context.getStringAttr("template-type") : resType;
		if (StringUtil.isEmpty(format)) {
			format = "json";
		}
		PageRequest pageInfo = (PageRequest) context.getParam("_Sunrise_PageInfo");
		Map<String, Object> root = new StringHashMap<Object>(context.getExtras(), true);
		root.put("pageInfo", pageInfo);
		root.put("resultSet", new FreeMarkerResultSet(rset, "json".equalsIgnoreCase(format)));

		// The ftl extra names an attribute that holds the template path; without it, the ftl
		// attribute holds the path.
		String ftlName = (String) context.getExtras().get("ftl");
		String ftlFile;
		if (StringUtil.isEmpty(ftlName)) {
			ftlFile = context.getStringAttr("ftl");
		} else {
			ftlFile = context.getStringAttr(ftlName);
		}

		String fileName = null;
		if (ftlFile == null) {
			throw new Exception("ftl 类型的输出必需指定 模板文件");
		}
		// A path starting with "!" is resolved by ModuleConfig.resolveUrl; any other path goes
		// under WEB-INF of the web-root setting. For example, reports/a.ftl with the default gives
		// src/main/webapp/WEB-INF/reports/a.ftl.
		if (ftlFile.trim().indexOf("!") == 0) {
			fileName = ModuleConfig.resolveUrl(ftlFile);
		} else {
			fileName = FrameworkConfig.getInstance().getSetting("web-root", "src/main/webapp") + "/WEB-INF/" + ftlFile;
		}
		if (StringUtil.isEmpty(fileName)) {
			throw new Exception("ftl 类型的输出必需指定 模板文件");
		}
		File ftl = new File(fileName);
		// If no file exists at that path, ftlFile is used as an attribute name, and that
		// attribute's value is tried as the path.
		if (!ftl.exists() || !ftl.isFile()) {
			fileName = context.getStringAttr(ftlFile);
		}
		if (StringUtil.isEmpty(fileName)) {
			throw new Exception("无法找到模板文件 [" + ftlFile + "]");
		}
		ftl = new File(fileName);
		if (!ftl.exists() || !ftl.isFile()) {
			throw new Exception("无法找到模板文件 [" + fileName + "]");
		}

		// The json format wraps the output as {"header":{...},"body": ...}, so the template must
		// emit exactly one JSON value.
		if ("json".equalsIgnoreCase(format)) {
			writer.write("{\"header\":{\"code\":\"0\",\"message\":\"success\",\"isAlert\":\"false\"},");
			writer.write("\"body\":");
		}
		if ("res".equalsIgnoreCase(resType)) {
			FreeMarkerUtil.processResource(fileName, root, writer);
		} else {
			FreeMarkerUtil.processFile(fileName, root, writer);
		}
		if ("json".equalsIgnoreCase(format)) {
			writer.write("}");
		}
		// Only a StringWriter's content is returned; output written to the response or to a
		// supplied writer gives null.
		return (writer != null && (writer instanceof StringWriter)) ? writer.toString() : null;
	}

	/** 当前的QueryContext */
	private QueryContext context = null;

	/**
	 * 标識是否含上下文
	 */
	private boolean hasContext = false;
}
