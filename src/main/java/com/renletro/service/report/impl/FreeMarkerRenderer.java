/*
 * Renders a report schema through a FreeMarker template; subclasses only choose the template path.
 * The output target comes from the context: a Writer, else an OutputStream, else a
 * ServletResponse. With no target, the output is rendered into a string and returned; with a
 * target, null is returned.
 */
package com.renletro.service.report.impl;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.freemarker.FreeMarkerUtil;
import com.renletro.service.report.config.ReportConfig;
import report.engine.ReportContext;
import report.engine.ReportException;
import report.engine.ReportRenderer;
import report.engine.ReportSchema;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletResponse;

import lombok.Lombok;

public abstract class FreeMarkerRenderer implements ReportRenderer {
	@Override
	public final Object render(ReportSchema schema, ReportContext ctx) {
		return renderTemplate(schema, ctx);
	}

	/**
	 * Classpath resource path; it is used only when getAltTemplatePath returns null.
	 */
	protected abstract String getTemplatePath();

	/**
	 * File path; when non-null it takes priority over getTemplatePath.
	 */
	protected abstract String getAltTemplatePath();

	public String renderTemplate(ReportSchema schema, ReportContext ctx) {
		try {
			try {
				String ret = null;
				ReportConfig config = ctx.getConfig();

				Writer writer = (Writer) ctx.findParamByType(Writer.class);

				if (writer == null) {
					Object obj = ctx.findParamByType(OutputStream.class);

					if (obj != null) {
						writer = new OutputStreamWriter((OutputStream) obj);
					} else {
						obj = ctx.findParamByType(ServletResponse.class);
						if (obj != null) {
							// content-type and encoding come from the config, defaulting to
							// text/plain and UTF-8. Both are set before getWriter, because a
							// servlet writer's encoding is fixed once it is obtained.
							String contentType = StringUtil.asString(config.getParameter("content-type"));

							contentType = StringUtil.isEmpty(contentType) ? "text/plain" : contentType;

							String encoding = StringUtil.asString(config.getParameter("encoding"));

							encoding = StringUtil.isEmpty(encoding) ? "UTF-8" : encoding;

							ServletResponse response = (ServletResponse) obj;
							response.setContentType(contentType);
							response.setCharacterEncoding(encoding);
							writer = response.getWriter();
						}
					}
				}

				// Template model keys: dataset is the schema, xaxis its row items, series its
				// column items, plus context and config.
				Map model = new HashMap();
				model.put("dataset", schema);
				model.put("context", ctx);
				model.put("config", ctx.getConfig());
				model.put("xaxis", schema.getRowItems());
				model.put("series", schema.getColumnItems());

				if (writer != null) {
					if (getAltTemplatePath() != null)
						FreeMarkerUtil.processFile(getAltTemplatePath(), model, writer);
					else
						FreeMarkerUtil.processResource(getTemplatePath(), model, writer);
				} else {
					// no output target given: render into a string and return it
					writer = new StringWriter();
					if (getAltTemplatePath() != null)
						FreeMarkerUtil.processFile(getAltTemplatePath(), model, writer);
					else {
						FreeMarkerUtil.processResource(getTemplatePath(), model, writer);
					}
					ret = writer.toString();
				}
				return ret;
			} catch (Exception ex) {
				// Any failure is wrapped as a ReportException with its cause; the outer catch
				// rethrows it unchecked through sneakyThrow.
				throw new ReportException("使用Freemarker模板渲染报表失败", ex);
			}
		} catch (Throwable t) {
			throw Lombok.sneakyThrow(t);
		}
	}
}
