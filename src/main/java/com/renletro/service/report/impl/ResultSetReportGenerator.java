/*
 * Builds the report schema from a JDBC ResultSet that the caller must put into the ReportContext
 * under the key ResultSet_For_ReultSetReportDataSource, handing it to ResultSetDataSetBuilder. A
 * missing ResultSet raises ReportException, and other failures are wrapped in one.
 */
package com.renletro.service.report.impl;

import java.sql.ResultSet;

import report.engine.ReportContext;
import report.engine.ReportException;
import report.engine.ReportSchema;
import report.engine.ReportSchemaBuilder;

public class ResultSetReportGenerator implements ReportSchemaBuilder {

	@Override
	public final ReportSchema buildSchema(ReportContext context) {
		try {
			ResultSet rs = (ResultSet) context
					.getParam("ResultSet_For_ReultSetReportDataSource");
			if (rs == null)
				throw new ReportException("使用 "
						+ this.getClass().getName()
						+ " 必须在ReportContext 的cache中设置 ResultSet，key为 " +
								"ResultSet_For_ReultSetReportDataSource");
			try {
				return new ResultSetDataSetBuilder(context)
						.buildDataSet(rs);
			} catch (ReportException e) {
				// A ReportException is passed on as it is, so it is not wrapped a second time.
				throw e;
			} catch (Exception e) {
				throw new ReportException("生成报表失败", e);
			}
		} catch (Throwable t) {
			// the interface method declares no exceptions, so they are passed on unchecked
			throw rethrow(t);
		}

	}

	/**
	 * The cast to T is unchecked and erased, so any Throwable, checked ones included, leaves
	 * unchanged. The RuntimeException return type only lets callers write "throw rethrow(t)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
