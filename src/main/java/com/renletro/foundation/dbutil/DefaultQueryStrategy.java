/*
 * Fallback strategy used when no dialect strategy is registered for the current database type. Its
 * id of -1 never matches the 0 to 4 codes from DBManager. Bean queries run the full SQL and keep
 * one page in memory through PagedBeanHandler, setting only the items of the ResultList. Value
 * queries ignore the page.
 */
package com.renletro.foundation.dbutil;

import report.paging.PageRequest;
import report.paging.ResultList;

import java.sql.Connection;
import java.util.List;

final class DefaultQueryStrategy implements QueryStrategy {
	@Override
	public final int getDialectId() {
		return -1;
	}

	@Override
	public final ResultList queryBeans(Connection conn, String sqlquery,
			PageRequest page, Object[] parameters, Class beanCls) {
		ResultList result = new ResultList();
		List items = (List) QueryRunner.query(conn, sqlquery, parameters,
				new PagedBeanHandler(beanCls, page));
		result.setItems(items);
		return result;
	}

	@Override
	public final Object queryValue(Connection con, String sql,
			PageRequest page, Object[] params, RowConverter converter) {
		return QueryRunner.query(con, sql, params, converter);
	}
}
