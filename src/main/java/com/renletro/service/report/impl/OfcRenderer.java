/*
 * Renders from a template file, first forcing content-type text/plain in the report config.
 */
package com.renletro.service.report.impl;

import report.engine.ReportContext;
import report.engine.ReportSchema;

public class OfcRenderer extends FreeMarkerRenderer {
	@Override
	protected final String getTemplatePath() {
		return null;
	}

	@Override
	protected final String getAltTemplatePath() {
		return "template/test/T_REPORT_OFC.ftl";
	}

	@Override
	public final String renderTemplate(ReportSchema schema, ReportContext ctx) {
		// Overwrites any configured content-type. The config is shared through the context, so the
		// change is still visible after rendering.
		ctx.getConfig().putParameter("content-type", "text/plain");
		return super.renderTemplate(schema, ctx);
	}
}
