/*
 * Collects column 1 of every row into a String array, converting each value from the database
 * charset back to the application charset, the reverse of the conversion QueryRunner applies to
 * String parameters; no rows give an empty array.
 */
package com.renletro.foundation.dbutil;

import com.renletro.foundation.utils.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * String数组Hanlder
 *
 */
@SuppressWarnings("LawOfDemeter")
public final class StringArrayHandler implements RowConverter {

    /**
     * 解析结果集到一个String数组
     *
     * @return 按行解析的String列表
     *
     * @throws SQLException 结果集解析错误
     */
    @Override
    public final Object convert(ResultSet rs) throws SQLException {
        List resultList = new ArrayList();
        while (rs.next()) {
        	String str = StringUtil.convertCharset(rs.getString(1), DBManager.getDbCharset(), DBManager.getAppCharset());
            resultList.add(str);
        }
        return (String[]) resultList.toArray(new String[resultList.size()]);
    }
}
