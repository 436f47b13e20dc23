/*
 * Converts history activity-instance rows into a List of maps holding each row's activity type and
 * end time.
 */
package com.renletro.bpm.monitor;

import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史环节实例结果集转换类.
 * @file HisActivityRowMapper类
 */
final class HisActivityRowMapper implements RowConverter {
    @Override
    public final Object convert(ResultSet rs) throws SQLException {
        List hisActInstList = new ArrayList();
        while (rs.next()) {
            Map map = new HashMap();
            map.put("act_type_", rs.getString("act_type_"));
            // getDate returns null when end_time_ is SQL NULL, which ProcessMonitor reads as an
            // activity that has not ended.
            map.put("end_time_", rs.getDate("end_time_"));
            hisActInstList.add(map);
        }
        return hisActInstList;
    }
}
