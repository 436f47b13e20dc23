/*
 * Result-set converter for the assignee selector query, turning every row into a StringHolder and
 * returning them in row order as a List.
 */
package com.renletro.bpm.engine.activiti.util;

import com.renletro.foundation.dbutil.RowConverter;
import app.model.StringHolder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

final class SelectorRowMapper implements RowConverter {
    
    @Override
    public final Object convert(ResultSet rs) throws SQLException {
        // An empty result set yields an empty list, not null.
        List list = new ArrayList();
        while (rs.next()) {
            StringHolder holder = new StringHolder();
            
            // Each selector column is read, but only userListDS is kept; the other values are
            // discarded.
            rs.getString("selectorId");
            rs.getString("selectorCode");
            rs.getString("selectorName");
            rs.getString("orgShowType");
            rs.getString("orgListDS");
            rs.getString("orgTreeDS");
            rs.getString("userShowType");
            String userListDS = rs.getString("userListDS");
            rs.getString("userTreeDS");
            
            holder.setValue(userListDS);
            
            list.add(holder);
        }
        return list;
    }
    
}
