/*
 * Bridges a query result to the report engine. convert stores the open result set in the shared
 * report context under a fixed key, then returns whatever ReportGenerator produces from that
 * context. Report generation therefore runs while the result set is still open.
 */
package com.renletro.service.report.impl;

import com.renletro.foundation.dbutil.RowConverter;
import report.engine.ReportContext;
import report.engine.ReportGenerator;

import java.sql.ResultSet;

final class ReportResultSetHandler implements RowConverter {
	private final ReportContext context;

	ReportResultSetHandler(ReportDataQueryExecutor executor, ReportContext ctx) {
		this.context = ctx;
	}

	@Override
	public final Object convert(ResultSet rs) {
		this.context.putParam("ResultSet_For_ReultSetReportDataSource", rs);
		ReportGenerator.getInstance();
		return ReportGenerator.generateReport(this.context);
	}
}
