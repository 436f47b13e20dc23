/*
 * Runs a stored procedure whose first parameter is an Oracle cursor output and passes each query
 * value as a string input. It converts the returned cursor with a handler chosen by the query
 * definition's suffix. The statement and the connection are closed in nested finally blocks, so
 * both are released even when conversion fails.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;

public final class CallResultExecutor implements QueryExecutor {

	@Override
	public final Object execute(final QueryArgs queryArgs, final QueryContext queryContext)
			throws SQLException {
		
		Object result = null;
		
		final Connection connection = DBManager.getConnection();
		try {
		final CallableStatement cs= connection.prepareCall(queryArgs.getName());
		try {
		// Oracle 游标类型
		cs.registerOutParameter(1, OracleTypes.CURSOR);
		final Object[] args = queryArgs.getValues();
		// Inputs start at index 2 because index 1 is the cursor. Each value must be non-null,
		// since toString is called on it.
		for (int i = 0; i < args.length; i++)
			cs.setString(i + 2, args[i].toString());
		
		cs.execute();
		
		final ResultSet ors = (ResultSet) cs.getObject(1);
		final String outputType = queryContext.getQueryDef().getSuffix();
		
		// An empty suffix falls back to json. A suffix other than json, ftl or template, compared
		// in any case, leaves the result null.
		final String type = StringUtil.isEmpty(outputType) ? "json" : outputType;
		
		if ("json".equalsIgnoreCase(type)) {
			final PageListResultHandler handler = new PageListResultHandler(queryContext);
			result = handler.convert(ors);
		} else if ("ftl".equalsIgnoreCase(type)) {
			final TemplateResultHandler handler = new TemplateResultHandler(queryContext);
			result = handler.convert(ors);
		} else if ("template".equalsIgnoreCase(type)) {
			final TemplateResultHandler2 handler = new TemplateResultHandler2(queryContext);
			result = handler.convert(ors);
		}
		
		} finally {
			cs.close();
		}
		} finally {
			DBManager.closeConnection(connection);
		}
		return result;
	}

	@Override
	public final String getName() {
		return "callResult";
	}

}
