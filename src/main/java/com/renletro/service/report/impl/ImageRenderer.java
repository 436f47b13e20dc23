/*
 * Returns an empty byte array for every schema and context.
 */
package com.renletro.service.report.impl;

import report.engine.ReportContext;
import report.engine.ReportRenderer;
import report.engine.ReportSchema;

public class ImageRenderer implements ReportRenderer {
	@Override
	public final Object render(ReportSchema schema, ReportContext ctx) {
		return new byte[0];
	}
}
