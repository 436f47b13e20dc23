/*
 * Named "simple"; execute ignores both arguments and returns null.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;

public final class SimpleQueryExecutor implements QueryExecutor {

	public SimpleQueryExecutor() {
		super();
	}

	@Override
	public final Object execute(QueryArgs queryArgs, QueryContext context) {
		return null;
	}

	@Override
	public final String getName() {
		return "simple";
	}
}
