/*
 * Turns every row of a JDBC result set into a new instance of the configured bean class and
 * collects the beans in a list. A ResultSetBeanMapper built once from the result set metadata
 * copies the column values into each bean. convert only delegates to toBeanList, which returns
 * null for a null result set and an empty list when there are no rows.
 */
package com.renletro.foundation.dbutil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * BeanListHandler是用来将ResultSet处理成List类对象。
 */
public final class BeanListHandler implements RowConverter
{
	
	private String text = null;
	
	/**
	 * Must be non-null before a non-null result set is converted, otherwise toBeanList throws
	 * SQLException.
	 */
	private Class beanClass = null;
	/**
	 * 构造函数
	 * @param cls java.lang.Class
	 */
	public BeanListHandler(Class cls) {
		
		this.beanClass = cls;
	}
	/**
	 * 把处理结果放到返回列表（List）里
	 * @param rs java.sql.ResultSet
	 * @exception java.sql.SQLException
	 * @return Object 结果类型
	 */
	@Override
	public final Object convert(ResultSet rs) 
	{
		return toBeanList(rs);
	}
	/**
	 * 把处理结果放到返回列表（List）里
	 * @param rs java.sql.ResultSet
	 * @return List 返回类型
	 */
	@SneakyThrows
	public final List toBeanList(ResultSet rs)
	{
		List beanList = null;
		if(rs != null)
		{
			// Hints the driver to fetch one row at a time, which is only a request to the driver.
			rs.setFetchSize(1);
			beanList = new ArrayList();
			// 如果bean的类名为空，则抛出异常
			if(beanClass == null)
			{
				throw new SQLException("必需指定要填充的JavaBean的完整类名称");
			}
			// An SQLException from the metadata or the mapper is rethrown as is; any other failure
			// is wrapped in a new SQLException, which @SneakyThrows lets escape undeclared.
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				ResultSetBeanMapper mapper = new ResultSetBeanMapper(rsmd,
						beanClass);				      
				// 使用ResultSetBeanMapper设置Bean的属性值
				while (rs.next()) {
					// Needs an accessible no-argument constructor; reflection failures here end up
					// in the wrapping catch below.
					Object bean = beanClass.newInstance();
					mapper.mapRow(rs, bean);
					beanList.add(bean);
				}
			} catch (SQLException e) {
				throw e;
			} catch (Exception e) {
				throw new SQLException("设置Bean的属性失败", e);
			}
		}
		return beanList;
	}
}
