/*
 * Produces no output: render returns null for every input. ReportDataQueryExecutor selects it for
 * the excel suffix.
 */
package com.renletro.service.report.impl;

import report.engine.ReportContext;
import report.engine.ReportRenderer;
import report.engine.ReportSchema;

public class NullRenderer implements ReportRenderer {
	@Override
	public final Object render(ReportSchema schema, ReportContext ctx) {
		return null;
	}
}
