/*
 * Builds one JavaBean of a given class from the first row of a JDBC result set, handing
 * column-to-property copying to ResultSetBeanMapper.
 */
package com.renletro.foundation.dbutil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * javabean Hanlder
 *
 */
@SuppressWarnings("LawOfDemeter")
public final class BeanHandler implements RowConverter {

	private Log LOG = LogFactory.getLog(getClass());
	//表名
	private String tableName = null;
	//要填充的Bean类名
	private Class beanClass = null;

    /**
     * 构造器
     *
     * @param aClass 要填充的JavaBean类
     */
    public BeanHandler(Class aClass) {
			this.beanClass = aClass;
    }

    /**
     * 将SQL结果集中的第一行填充到指定的JavaBean中
     *
     * @param rs SQL结果集
     *
     * @return 返回填充的JavaBean
     *
     * @throws SQLException 出错返回
     */
    @Override
    public final Object convert(ResultSet rs) throws SQLException {
        Object bean = null;
        // A null result set yields null without checking beanClass; an empty one yields null after
        // the mapper is built.
        if (rs != null) {
        	if(beanClass == null){
        		throw new SQLException("必需指定要填充的JavaBean的完整类名称");
        	}else{
        		try {
		            ResultSetMetaData rsmd = rs.getMetaData();
		            ResultSetBeanMapper handler = new ResultSetBeanMapper(rsmd,beanClass);
		            if (rs.next()) {
		                // The bean class needs an accessible no-argument constructor; rows after
		                // the first are never read.
		                bean = beanClass.newInstance();
		                handler.mapRow(rs, bean);
		            }
        		}
	            catch (Exception ex) {
	                // Any failure, including from newInstance or mapRow, is printed and rethrown
	                // as an SQLException carrying only its message.
	                ex.printStackTrace();
	                throw new SQLException(ex.getMessage());
	            }
        	}
        }
        return bean;
    }
}
