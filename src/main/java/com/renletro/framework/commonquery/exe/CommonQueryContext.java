/*
 * Abstract row converter base that holds a query context per thread. setContext stores the given
 * context for the calling thread only, so other threads keep their own.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.framework.commonquery.QueryContext;

/**
 * 作为通用查询线程上下文的结果集处理器。
 */
public abstract class CommonQueryContext implements RowConverter {

	private static final ThreadLocal context = new ThreadLocal();

	/**
	 * 设置当前线程上下文的通用查询上下文。
	 * @param queryContext 通用查询上下文
	 */
	public static void setContext(final QueryContext queryContext) {
		context.set(queryContext);
	}
	
}
