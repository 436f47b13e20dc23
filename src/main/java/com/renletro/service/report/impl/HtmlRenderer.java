/*
 * Renders the report from a template file path; the classpath template is never used.
 */
package com.renletro.service.report.impl;

public class HtmlRenderer extends FreeMarkerRenderer {
	@Override
	protected final String getTemplatePath() {
		return null;
	}

	@Override
	protected final String getAltTemplatePath() {
		return "template/test/T_REPORT_HTML.ftl";
	}
}
