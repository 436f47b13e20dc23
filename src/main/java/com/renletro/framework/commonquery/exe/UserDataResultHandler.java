/*
 * Turns the sum query's result into a JSON fragment of the form ,"userdata":{...}, which is
 * appended right after the rows array. Each column of each row becomes a key holding its
 * lowercased label or name and a string value. A null value is written as "0".
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

final class UserDataResultHandler implements RowConverter
{

    /**
     * The handler argument is not kept.
     */
    UserDataResultHandler(PageListResultHandler pageListResultHandler)
    {
    }

    @Override
    public final Object convert(ResultSet rs)
            throws SQLException
    {
        ResultSetMetaData metaData = rs.getMetaData();
        String json = ",\"userdata\":{";
        while (rs.next())
        {
            // A comma is added before every row after the first, because only the opening text
            // ends with "{".
            if (!json.endsWith("{"))
                json += ",";
            for (int i = 0; i < metaData.getColumnCount(); i++)
            {
                if (i > 0)
                    json += ",";
                String columnName = RowCursor.getColumnLabelOrName(metaData, i + 1);
                String value;
                if (rs.getString(i + 1) == null)
                {
                    value = "0";
                }
                else
                {
                    value = rs.getString(i + 1);
                }

                // Example: a column TOTAL holding 12 adds "total":"12". With several rows, the
                // same keys are written again for each row.
                json = json + "\"" + StringUtil.escapeJson(columnName.toLowerCase()) + "\":\"" + StringUtil.escapeJson(value) + "\"";
            }
        }
        json += "}";
        return json;
    }
}
