/*
 * Wraps a JDBC ResultSet for template use, reading the column labels and SQL types once at
 * construction. Its package-private fields are read directly by ResultSetRowIterator, which uses
 * the escape flag to decide whether string and CLOB values are XML-escaped.
 */
package com.renletro.framework.commonquery;

import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * ResultSet 类
 */
public class FreeMarkerResultSet {
    String[] columnNames;
    int[] columnTypes;
    ResultSet resultSet = null;
    boolean escape = true; //是否进行xml替换

    public FreeMarkerResultSet(ResultSet r, boolean escape) throws SQLException {
        new ResultSetRowIterator(this);
        this.resultSet = r;
        this.escape = escape;
        initColumns();
    }

    private void initColumns() throws SQLException {
        ResultSetMetaData md = this.resultSet.getMetaData();
        int columnCount = md.getColumnCount();
        this.columnNames = new String[columnCount];
        this.columnTypes = new int[columnCount];
        // JDBC columns are numbered from 1, so column i is stored at array index i-1.
        for (int i = 1; i <= columnCount; ++i) {
            this.columnNames[(i - 1)] = RowCursor.getColumnLabelOrName(md, i);
        }
        for (int i = 1; i <= columnCount; ++i)
            this.columnTypes[(i - 1)] = md.getColumnType(i);
    }

    public Iterator iterator() {
        // Each iterator reads the same underlying ResultSet cursor, so iterators share its
        // position and each row can be consumed only once.
        return new ResultSetRowIterator(this);
    }

    public static void main(String[] args) {
        String str = "123\"asdf";
        System.out.println(StringUtil.escapeXml(str));
    }
}
