/*
 * Builds a list of ColumnMeta beans from rows whose columns 1 to 5 are read as name, label, type,
 * length and precision. Only the first row for each name and type pair produces an item.
 */
package com.renletro.rdcp.install.common;

import beans.ColumnMeta;

import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class InstallItemListHandler implements RowConverter {

    @Override
    public final Object convert(ResultSet rs) throws SQLException {
        List items = new ArrayList();
        while (rs.next()) {
            String columnType = rs.getString(3);
            String columnName = rs.getString(1);
            boolean isExists = false;
            // This is a linear scan over the items already kept, so the cost grows with the square
            // of the row count. Two rows with the same name but different types both produce
            // items.
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                ColumnMeta item = (ColumnMeta) iter.next();
                if (item.getType().equals(columnType)
                        && item.getName().equals(columnName)) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                ColumnMeta meta = new ColumnMeta();
                // JDBC getInt returns 0 for SQL NULL, so a missing length or precision becomes 0.
                meta.setLength(rs.getInt(4));
                meta.setName(columnName);
                meta.setLabel(rs.getString(2));
                meta.setType(columnType);
                meta.setPrecision(rs.getInt(5));
                items.add(meta);
            }
        }
        return items;
    }

}
