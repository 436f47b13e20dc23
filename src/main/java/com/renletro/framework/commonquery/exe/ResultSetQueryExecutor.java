/*
 * Runs the query through a caller-chosen RowConverter and returns whatever that converter
 * produces. The converter is taken from the "_Sunrise_ResultHandler" parameter, or else
 * instantiated from the class named by the "handler" attribute.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;

public final class ResultSetQueryExecutor implements QueryExecutor {

	public ResultSetQueryExecutor() {
		super();
	}

	@Override
	public final Object execute(QueryArgs queryArgs, QueryContext context) {
		try {
			RowConverter handler = (RowConverter)context.getParam("_Sunrise_ResultHandler");
			if(handler==null)
				handler = (RowConverter) ClassUtils.newInstanceOf(context.getStringAttr("handler"));
			if (handler == null)
	    	{
	    		// Raised when neither the parameter nor the "handler" attribute yields a
	    		// converter.
	    		throw new Exception("resultset 执行器必需传入一个ResultSetHandler参数");
	    	}
			
			if(handler instanceof CommonQueryContext)
			{
			    // A converter that is also a CommonQueryContext gets this context stored through
			    // the static setter before the query runs.
			    CommonQueryContext.setContext(context);
			}
			
			return QueryRunner.query(queryArgs.getName(), queryArgs.getValues(), handler);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public final String getName() {
		return "resultset";
	}

	// Rethrows any exception unchecked, keeping its original type
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
