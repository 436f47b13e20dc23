/*
 * Pages queries for DB2 with ROWNUMBER(). The caller's SQL is numbered in a nested select and
 * filtered by row number. Both query methods first store the total from QueryRunner.count in the
 * PageRequest, then run the paged SQL.
 */
package dialect.rownumber;

import report.paging.PageRequest;
import report.paging.ResultList;

import com.renletro.foundation.dbutil.BeanListHandler;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.QueryStrategy;
import com.renletro.foundation.dbutil.RowConverter;

import java.sql.Connection;
import java.util.List;

/**
 * RowNumber方言，适用于DB2数据库。
 */
public final class RowNumberDialect implements QueryStrategy {

	/**
	 * A null request or a page size of zero or less returns the SQL unpaged. Otherwise the rows
	 * whose RN is above the offset and at most pageSize*pageNo are kept. For example, offset 20,
	 * size 10 and pageNo 3 give RN 21 to 30.
	 */
	private static String toPagedSql(String sql, PageRequest pageRequest) {
		if (pageRequest == null || pageRequest.getPageSize() <= 0) {
			return sql;
		}
		return "SELECT * FROM (SELECT b.*, ROWNUMBER() OVER() AS RN FROM ("
				+ sql + ") AS b) AS a WHERE a.RN > " + pageRequest.getOffset()
				+ " AND RN <= "
				+ pageRequest.getPageSize() * pageRequest.getPageNo();
	}

	@Override
	public final int getDialectId() {
		return 4;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final ResultList queryBeans(Connection con, String sql,
			PageRequest pageRequest, Object[] params, Class clz) {
		ResultList<Object> resultList = new ResultList<Object>();
		// The count is taken before paging, so pageRequest must be non-null here even though
		// toPagedSql tolerates null.
		pageRequest.setRecordCount(QueryRunner.count(con, sql, params));
		// BeanListHandler maps each row of the paged result to an instance of clz. The raw result
		// is cast to a List.
		resultList.setItems((List<Object>) QueryRunner.query(con,
				toPagedSql(sql, pageRequest), params, new BeanListHandler(clz)));
		return resultList;
	}

	@Override
	public final Object queryValue(Connection con, String sql,
			PageRequest pageRequest, Object[] params, RowConverter conv) {
		// The total is stored on pageRequest before the paged query runs. That query's rows are
		// then shaped by conv.
		pageRequest.setRecordCount(QueryRunner.count(con, sql, params));
		return QueryRunner.query(con, toPagedSql(sql, pageRequest), params,
				conv);
	}

}
