/*
 * Runs one stored procedure with the query's values and no result handler, then wraps a fixed
 * success message in a JSON result with status code 0.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.CallableHandler;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;
import com.renletro.framework.struts2.JsonResult;
import com.renletro.framework.struts2.JsonStatus;

/**
 * 表示一个存储过程的执行，没有返回值。
 */
public final class CallExecutor implements QueryExecutor {
	@Override
	public final Object execute(final QueryArgs queryArgs, final QueryContext queryContext) {
		String message = "运行存储过程成功";
		// If the call throws, no success result is built and the exception reaches the caller.
		QueryRunner.callProcedure(queryArgs.getName(), queryArgs.getValues(), (CallableHandler) null);
		return new JsonResult(new JsonStatus(0, "success"), message);
	}

	@Override
	public final String getName() {
		return "call";
	}

}
