/*
 * Runs one update statement with the query values and returns what QueryRunner.update reports.
 * With an empty or json suffix, that value is wrapped in a JSON result with status 0 and a success
 * message. Any other suffix returns it bare.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;
import com.renletro.framework.struts2.JsonResult;
import com.renletro.framework.struts2.JsonStatus;

/**
 * 表示一条更新语句，通常是一个 insert、delete 或者 update。
 */
public final class UpdateExecutor implements QueryExecutor {

	@Override
	public final Object execute(final QueryArgs queryArgs, final QueryContext queryContext) {
		final Object result = QueryRunner.update(queryArgs.getName(), queryArgs.getValues());
		final String outputType = queryContext.getQueryDef().getSuffix();
		return (StringUtil.isEmpty(outputType) || "json".equalsIgnoreCase(outputType)) ?
				new JsonResult(new JsonStatus(0, "更新成功"), result) : result;
		
	}

	@Override
	public final String getName() {
		return "update";
	}

}
