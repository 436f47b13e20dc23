/*
 * Returns column 1 of the first row converted from the database charset to the application
 * charset, or null when the result set has no rows; later rows are not read.
 */
package com.renletro.foundation.dbutil;

import com.renletro.foundation.utils.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * String Hanlder
 *
 */
@SuppressWarnings("LawOfDemeter")
public final class StringHandler implements RowConverter {

    /**
     *  解析结果集到一个String
     *
     * @return String查询结果字符串
     *
     * @throws SQLException 结果集解析错误
     */
    @Override
    public final Object convert(ResultSet rs) throws SQLException {
    	if (rs.next()) {
        	return StringUtil.convertCharset(rs.getString(1), DBManager.getDbCharset(), DBManager.getAppCharset());
    	}
    	return null;
    }
}
