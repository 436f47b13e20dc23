/*
 * Sends paged bean queries and value queries to the QueryStrategy registered for the current
 * database type code, falling back to DefaultQueryStrategy when none matches. Strategies are keyed
 * by their getDialectId value. Static initializers run in textual order, so the registrations
 * happen before defaultStrategy is assigned, and register must not use it.
 */
package com.renletro.foundation.dbutil;

import com.renletro.foundation.dbutil.mssql.MsSqlPagingExecutor;
import com.renletro.foundation.dbutil.oracle.OraclePagingDialect;
import dialect.limit.LimitDialect;
import dialect.rownumber.RowNumberDialect;
import report.paging.PageRequest;
import report.paging.ResultList;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库方言注册中心，从中获取对应方言的处理逻辑
 */
public final class StrategyRegistry {
	private static Map strategies = new HashMap();

	static {
		register(new MsSqlPagingExecutor());
		register(new OraclePagingDialect());
		register(new LimitDialect());
		register(new RowNumberDialect());
	}

	/**
	 * 数据库方言处理对象
	 */
	private static QueryStrategy defaultStrategy = new DefaultQueryStrategy();

	public static ResultList queryBeans(Connection conn, String sqlquery,
			PageRequest page, Object[] parameters, Class beanCls) {
		// The type is resolved on every call, so each query follows the calling thread's
		// configuration source.
		Integer dbms = Integer.valueOf(DBManager.getDbmsType());
		QueryStrategy strategy = (QueryStrategy) strategies.get(dbms);
		return strategy != null ? strategy.queryBeans(conn, sqlquery, page,
				parameters, beanCls) : defaultStrategy.queryBeans(conn,
				sqlquery, page, parameters, beanCls);
	}

	public static Object queryValue(Connection con, String sql,
			PageRequest page, Object[] params, RowConverter converter) {
		Integer dbms = Integer.valueOf(DBManager.getDbmsType());
		QueryStrategy strategy = (QueryStrategy) strategies.get(dbms);
		return strategy != null ? strategy.queryValue(con, sql, page, params,
				converter) : defaultStrategy.queryValue(con, sql, page, params,
				converter);
	}

	private static void register(QueryStrategy strategy) {
		// A later strategy with the same id replaces the earlier one in the map.
		strategies.put(Integer.valueOf(strategy.getDialectId()), strategy);
	}
}
