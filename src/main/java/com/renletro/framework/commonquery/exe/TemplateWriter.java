/*
 * Renders a data map through FreeMarker. When the query definition suffix is "ftl", the template
 * comes from a file; otherwise it comes from the "template" attribute string. When "format" is
 * empty or "json", the rendered text becomes the value of "body" inside the standard success
 * envelope. A null writer argument is replaced by the servlet response writer or the
 * "_Sunrise_Writer" parameter.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.framework.freemarker.FreeMarkerUtil;
import com.renletro.module.ModuleConfig;

import lombok.SneakyThrows;

import java.io.File;
import java.io.Writer;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletResponse;

public final class TemplateWriter {

	private QueryContext context = null;

	private Map data = null;

	public TemplateWriter(Map data, QueryContext context) {
		this.context = context;
		this.data = data;
	}

	@SneakyThrows
	public final void write(Writer out) {

		String format = this.context.getStringAttr("format");

		if (StringUtil.isEmpty(format)) {
			format = "json";
		}

		String type = this.context.getQueryDef().getSuffix();

		if (out == null) {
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
		}

		if ("json".equalsIgnoreCase(format)) {
			out.write("{\"header\":{\"code\":\"0\",\"message\":\"success\",\"isAlert\":\"false\"},");
			out.write("\"body\":");
		}

		// 如果是输出是通过 freemarker 输出
		if ("ftl".equalsIgnoreCase(type)) {

			// A non-empty "ftl" extra names another attribute that holds the template path.
			// Otherwise the "ftl" attribute holds the path itself.
			String ftl = (String) context.getExtras().get("ftl");

			String file = null;

			if (StringUtil.isEmpty(ftl)) {
				ftl = context.getStringAttr("ftl");
			} else {
				ftl = context.getStringAttr(ftl);
			}

			if (StringUtil.isEmpty(ftl)) {
				throw new Exception("ftl 类型的输出必需指定 模板文件");
			}

			// A path starting with "!" after trimming is resolved by ModuleConfig. Any other path
			// is placed under WEB-INF of the "web-root" setting, so "a/b.ftl" becomes
			// "src/main/webapp/WEB-INF/a/b.ftl" by default.
			if (ftl.trim().indexOf("!") == 0) {
				file = ModuleConfig.resolveUrl(ftl);
			} else {
				file = FrameworkConfig.getInstance().getSetting("web-root", "src/main/webapp") + "/WEB-INF/" + ftl;
			}

			if (StringUtil.isEmpty(file)) {
				throw new Exception("ftl 类型的输出必需指定 模板文件");
			}
			// If that file is missing, an attribute named by the template path is tried as a
			// second path, which must be an existing regular file.
			File probe = new File(file);
			if (!probe.exists() || !probe.isFile()) {
				file = context.getStringAttr(ftl);

			}

			if (StringUtil.isEmpty(file)) {
				throw new Exception("无法找到模板文件 [" + ftl + "]");
			}

			probe = new File(file);
			if (!probe.exists() || !probe.isFile()) {
				throw new Exception("无法找到模板文件 [" + file + "]");
			}

			// The "_template_type" extra wins over the "template-type" attribute. "res" loads the
			// path as a classpath resource, and anything else loads it as a file.
			String ftlFrom = Objects.toString(context.getExtras().get(
					"_template_type"), null);

			if (StringUtil.isEmpty(ftlFrom)) {
				ftlFrom = context.getStringAttr("template-type");
			}

			if ("res".equalsIgnoreCase(ftlFrom)) {
				FreeMarkerUtil.processResource(file, this.data, out);
			} else {
				FreeMarkerUtil.processFile(file, this.data, out);
			}

		} else {

			FreeMarkerUtil.processTemplateString(this.context
					.getStringAttr("template"), this.data, out);

		}

		// Closes the envelope opened before rendering, so the JSON braces stay balanced around the
		// template output.
		if ("json".equalsIgnoreCase(format)) {
			out.write("}");
		}

	}
}
