/*
 * Runs a semicolon-separated list of procedure calls one after another, giving each call its own
 * slice of the shared value array, and returns null.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.CallableHandler;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;

public final class BatchCallExecutor implements QueryExecutor {

	@Override
	public final Object execute(final QueryArgs queryArgs, final QueryContext queryContext) {
		final String[] templateSqls = queryArgs.getName().split(";");
		int count = 0;
		for (int i = 0; i < templateSqls.length; i++) {
			final char[] chars = templateSqls[i].toCharArray();
			int nargs = 0;
			for (int j = 0; j < chars.length; j++) {
				if (chars[j] == '?')
					nargs++;
			}
			
			final Object[] args = new Object[nargs];
			// Values are used in order: each call takes as many values as it has '?' marks,
			// starting where the previous call stopped. For example, "a(?,?);b(?)" gives a values
			// 0 and 1, and b value 2.
			System.arraycopy(queryArgs.getValues(), count, args, 0, nargs);
			QueryRunner.callProcedure(templateSqls[i], args, (CallableHandler) null);
			count += nargs;
		}
		
		return null;
	}

	@Override
	public final String getName() {
		return "batchcall";
	}

}
