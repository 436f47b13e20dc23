/*
 * Query executor that turns a query result into a rendered report. execute builds a ReportConfig
 * from the query's attributes and picks a renderer by the query's suffix. It copies output targets
 * into a new ReportContext, then runs the SQL with a ReportResultSetHandler that generates the
 * report from that context and the open result set.
 */
package com.renletro.service.report.impl;

import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.Query;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;
import com.renletro.service.report.config.ReportConfig;
import report.engine.ReportContext;

public class ReportDataQueryExecutor implements QueryExecutor {
	public static void main(String[] args) throws DbException {
		CommonQueryHelper.registerExecutor(new ReportDataQueryExecutor());
		Object obj = CommonQueryHelper.queryNamed("/com/renletro/service/report/Q_REPORT_TEST.xml",
				"Q_RPT_TEST", null, QueryContext.createDefault());
		System.out.println(obj);
	}

	@Override
	public final Object execute(QueryArgs queryArgs, QueryContext queryCtx) {
		Query query = queryCtx.getQueryDef();
		String xAxisProvider = queryCtx.getStringAttr("xaxis-provider");
		String seriesProvider = queryCtx.getStringAttr("series-provider");
		String seriesGroupProvider = queryCtx.getStringAttr("series-group-provider");
		String type = queryCtx.getStringAttr("type");

		ReportContext ctx = new ReportContext();
		ReportConfig config = new ReportConfig();
		ctx.setConfig(config);

		// Each provider falls back to the SeriesDataProvider class name when its attribute is
		// empty.
		config.setXAxisProvider(StringUtil.isEmpty(xAxisProvider) ? SeriesDataProvider.class
				.getName() : xAxisProvider);

		config.setSeriesProvider(StringUtil.isEmpty(seriesProvider) ? SeriesDataProvider.class
				.getName() : seriesProvider);

		config.setSeriesGroupProvider(StringUtil.isEmpty(seriesGroupProvider) ? SeriesDataProvider.class.getName() : seriesGroupProvider);

		// The data provider is always ResultSetReportGenerator, whatever the attributes say.
		config.setDataProvider(ResultSetReportGenerator.class.getName());

		// Suffix "grid" selects JqGridRenderer only when the type attribute is also "grid";
		// otherwise, and for unknown suffixes, no renderer is set. Suffixes are matched
		// case-insensitively.
		if ("grid".equalsIgnoreCase(query.getSuffix())) {
			if ("grid".equalsIgnoreCase(type))
				config.setRenderer(JqGridRenderer.class.getName());
		} else if ("html".equalsIgnoreCase(query.getSuffix())) {
			config.setRenderer(HtmlRenderer.class.getName());
		} else if ("ofc".equalsIgnoreCase(query.getSuffix())) {
			config.setRenderer(OfcRenderer.class.getName());
		} else if ("excel".equalsIgnoreCase(query.getSuffix())) {
			config.setRenderer(NullRenderer.class.getName());
		} else if ("image".equalsIgnoreCase(query.getSuffix())) {
			config.setRenderer(ImageRenderer.class.getName());
		}

		config.putParameters(queryCtx.getStringAttrs());

		// Extras are copied after the string attributes, so an extra wins over an attribute with
		// the same key.
		config.putParameters(queryCtx.getExtras());

		// Output targets move from the query context's keys to the report context. Each is null
		// when the query context lacks it, and FreeMarkerRenderer then falls through to the next
		// kind of target.
		ctx.putParam("_OutPutStream", queryCtx.getParam("_Sunrise_OutputStream"));

		ctx.putParam("_Writer", queryCtx.getParam("_Sunrise_Writer"));

		ctx.putParam("_Repsonse", queryCtx.getParam("_Sunrise_Response"));

		// The handler receives this same context, so report generation sees the config and output
		// targets built above.
		return QueryRunner.query(queryArgs.getName(), queryArgs.getValues(), new ReportResultSetHandler(this, ctx));
	}

	@Override
	public final String getName() {
		return "report";
	}
}
