package com.renletro.foundation.dbutil;

import report.paging.PageRequest;
import report.paging.ResultList;

import java.sql.Connection;

/**
 * 方言处理策略
 */
public interface QueryStrategy {
	/**
	 * Key under which StrategyRegistry stores this strategy. It is matched against
	 * DBManager.getDbmsType(), so only values 0 to 4 are ever selected.
	 */
	int getDialectId();

	/**
	 * 查询相分页信息对应的Javabean集合
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sqlquery
	 *            查询语句
	 * @param page
	 *            分页信息
	 * @param parameters
	 *            查询参数
	 * @param beanCls
	 *            Javabean类型
	 * 
	 * @return 对应分页信息的Javabean集合
	 */
	public ResultList queryBeans(Connection conn, String sqlquery,
			PageRequest page, Object[] parameters, Class beanCls);

	/**
	 * 调用当前方言数据库相应的处理逻辑
	 * 
	 * @param con
	 *            数据库连接
	 * @param sql
	 *            执行语句
	 * @param page
	 *            分页信息
	 * @param params
	 *            SQL参数
	 * @param converter
	 *            转换处理逻辑
	 * @return
	 */
	public Object queryValue(Connection con, String sql, PageRequest page,
			Object[] params, RowConverter converter);
}
