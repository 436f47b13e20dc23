/*
 * Runs the named query with a FormMapRowMapper, which turns the first row into a single map,
 * optionally written as JSON. The handler is registered as "form_map".
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;

/**
 * 查询结果作为单 Map 输出
 * 
 * 
 */
public final class FormMapQueryHandler implements QueryExecutor {

	@Override
	public final Object execute(QueryArgs qa, QueryContext context) {
		return QueryRunner.query(qa.getName(), qa.getValues(),
				new FormMapRowMapper(this, context));
	}

	@Override
	public final String getName() {
		return "form_map";
	}
}
