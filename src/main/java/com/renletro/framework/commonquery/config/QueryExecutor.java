package com.renletro.framework.commonquery.config;

import com.renletro.framework.commonquery.QueryContext;

import java.sql.SQLException;

/**
 * <p>
 * 标题：查询执行接口
 * </p>
 * <p>
 * 功能描述：实现以自定义的方式执行查询
 * </p>
 * 
 */
public interface QueryExecutor
{
	/**
	 * get the query executer name
	 * 
	 * @return executer name
	 */
	public String getName();
	
	/**
	 * execute query context with the query argument
	 * @param args query argument
	 * @param qcxt query context
	 * @return query result
	 * @throws ClassNotFoundException, SQLException
	 */
	public Object execute(QueryArgs args, QueryContext qcxt) throws ClassNotFoundException, SQLException;
}
