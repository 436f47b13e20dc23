/*
 * Renders from a classpath template; because no file path is set, processResource is always used.
 */
package com.renletro.service.report.impl;

public class JqGridRenderer extends FreeMarkerRenderer {
	@Override
	protected final String getTemplatePath() {
		return "/com/renletro/service/report/T_REPORT_JQGRID.ftl";
	}

	@Override
	protected final String getAltTemplatePath() {
		return null;
	}
}
