/*
 * Oracle paging strategy. Each query first stores the row count of the unpaged SQL in the
 * PageRequest, then runs that SQL inside a two-level ROWNUM filter. The page's rows are mapped to
 * beans or handed to the caller's converter.
 */
package com.renletro.foundation.dbutil.oracle;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.QueryStrategy;
import com.renletro.foundation.dbutil.BeanListHandler;
import com.renletro.foundation.dbutil.RowConverter;
import report.paging.PageRequest;
import report.paging.ResultList;

import java.sql.Connection;
import java.util.List;

/**
 * 针对分页查询的、Oracle方言辅助类.
 * 
 */
public final class OraclePagingDialect implements QueryStrategy {

	@Override
	public final int getDialectId() {
		return 0;
	}

	@Override
	public final ResultList queryBeans(Connection conn, String sql,
			PageRequest page, Object[] parameters, Class clazz) {

		ResultList result = new ResultList();

		// 设置页面配置
		page.setRecordCount(QueryRunner.count(conn, sql, parameters));

		// 查询结果对象
		result.setItems((List) QueryRunner.query(conn, buildPagedSql(sql, page),
				parameters, new BeanListHandler(clazz)));

		return result;
	}

	@Override
	public final Object queryValue(Connection conn, String sql, PageRequest page,
			Object[] parameters, RowConverter handler) {

		// 设置页面配置
		page.setRecordCount(QueryRunner.count(conn, sql, parameters));
		
		return QueryRunner.query(conn, buildPagedSql(sql, page), parameters, handler);
	}

	private static String buildPagedSql(String sql, PageRequest page) {

		// A missing page or a non-positive page size returns the SQL unchanged, so every row is
		// fetched.
		if (page == null || page.getPageSize() <= 0) {
			return sql;
		}

		StringBuffer pagingSelect = new StringBuffer(sql.length() + 100);

		// With page size 10 and page number 3, the inner query stops at ROWNUM 30 and the outer
		// query keeps rows whose aliased RN exceeds getOffset().
		pagingSelect.append("SELECT * FROM(SELECT a.*,ROWNUM AS RN FROM(")
				.append(sql).append(") a WHERE ROWNUM<=")
				.append(page.getPageSize() * page.getPageNo()).append(")")
				.append(" WHERE RN>").append(page.getOffset());

		return pagingSelect.toString();
	}
}
