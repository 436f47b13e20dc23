/*
 * Pages queries with the MySQL-style limit clause. Each query method runs two statements: first a
 * count over the caller's SQL, which is stored in the PageRequest, then the same SQL with "limit
 * offset,size" appended.
 */
package dialect.limit;

import report.paging.PageRequest;
import report.paging.ResultList;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.QueryStrategy;
import com.renletro.foundation.dbutil.RowConverter;

import java.sql.Connection;

/**
 * Mysql等使用的limit方言。
 */
public final class LimitDialect implements QueryStrategy {

    @Override
    public final int getDialectId() {
	return 1;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public final ResultList queryBeans(Connection con, String sql, PageRequest pageRequest, Object[] params, Class clz) {
    	// The caller's SQL is wrapped as a derived table aliased a, so any select can be counted
    	// without changing it.
    	String countSql = "select count(1) from (" + sql + ") a";
    	
	// The inner SQL keeps all its placeholders, so the same params are bound. The count comes back
	// as a Long and is narrowed to int. pageRequest must be non-null here.
	pageRequest.setRecordCount(((Long)QueryRunner.query(con, countSql, params, QueryRunner.OBJECT_HANDLER)).intValue());
	ResultList<Object> resultList = new ResultList<Object>();
	// With offset 20 and page size 10, the SQL ends in " limit 20,10", which skips 20 rows and
	// returns up to 10.
	resultList.setItems(QueryRunner.queryList(
		con,
		new StringBuilder(sql).append(" limit ")
			.append(pageRequest.getOffset())
			.append(",")
			.append(pageRequest.getPageSize())
			.toString(), params, clz));
	return resultList;
    }

    @Override
    public final Object queryValue(Connection con, String sql, PageRequest pageRequest, Object[] params, RowConverter conv) {
    	String countSql = "select count(1) from (" + sql + ") a";
        
	pageRequest.setRecordCount(((Long)QueryRunner.query(con, countSql, params, QueryRunner.OBJECT_HANDLER)).intValue());
	
	// Same count-then-limit steps as queryBeans, but the page rows are shaped by conv instead of
	// being mapped to beans.
	return QueryRunner.query(con, new StringBuilder(sql).append(" limit ").append(pageRequest.getOffset()).append(",").append(pageRequest.getPageSize())
			.toString(), params, conv);
    }

}
