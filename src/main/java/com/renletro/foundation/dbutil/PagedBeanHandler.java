/*
 * Maps only the rows of one requested page from a full result set into beans. Rows are read from
 * the start and counted, and beans are built only for rows whose zero-based index falls inside the
 * page window. The window starts at the page offset and ends before pageNo times pageSize. A null
 * result set yields null; otherwise the page must be non-null.
 */
package com.renletro.foundation.dbutil;

import report.paging.PageRequest;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * 处理分页信息，从结果中读取对应分页信息数据
 */
final class PagedBeanHandler implements RowConverter {

	private Class beanClass = null;

	private PageRequest page = null;

	PagedBeanHandler(Class beanClass, PageRequest page) {
		this.beanClass = beanClass;
		this.page = page;
	}

	/** 
	 * 读取分页范围内的记录并转换为Bean列表
	 * 
	 * @param rs
	 *            java.sql.ResultSet
	 * @return List，rs为null时返回null
	 */
	@SneakyThrows
	private List readPage(ResultSet rs) {
		int cursor = 0;
		List beanList = null;
		if (rs != null) {
			int start = page.getOffset();
			int pageSize = page.getPageSize();
			// Exclusive end of the window. For example, offset 20 with page 3 and size 10 maps
			// rows 20 through 29.
			int range = page.getPageNo() * pageSize;
			rs.setFetchSize(1);
			beanList = new ArrayList();
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				ResultSetBeanMapper mapper = new ResultSetBeanMapper(rsmd,
						beanClass);

				// A negative offset is clamped to the first row.
				int stIndex = start >= 0 ? start : 0;
				int edIndex = range;
				// 使用ResultSetBeanMapper设置Bean的属性值
				while (rs.next()) {
					if (cursor >= stIndex && cursor < edIndex) {
						Object bean = beanClass.newInstance();

						mapper.mapRow(rs, bean);

						beanList.add(bean);
					}
					cursor++;
				}
			} catch (SQLException e) {
				throw e;
			} catch (Exception e) {
				// Reflection or mapping failures are wrapped as SQLException, which @SneakyThrows
				// lets escape undeclared.
				throw new SQLException("设置Bean的属性失败", e);
			}
		}
		return beanList;
	}

	/**
	 * 把处理结果放到返回列表（List）里
	 * 
	 * @param rs
	 *            java.sql.ResultSet
	 * @exception java.sql.SQLException
	 * @return Object
	 */
	@Override
	public final Object convert(ResultSet rs) {
		return readPage(rs);
	}
}
