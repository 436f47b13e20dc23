/*
 * Walks a FreeMarkerResultSet's cursor and turns each row into a map from column name to a
 * converted value. hasNext moves the cursor at most once per row, and readRow marks that the next
 * hasNext call must move it again. Because next never moves the cursor itself, callers must call
 * hasNext before each next. Integer types become Long, floating and decimal types become Double,
 * and character and CLOB text is re-encoded or converted and optionally XML-escaped. Checked
 * failures are rethrown as RuntimeException.
 */
package com.renletro.framework.commonquery;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;

import codegen.ByteVector;

import java.sql.Types;
import java.util.Iterator;
import java.util.Map;

/**
 * 逐行读取 FreeMarkerResultSet 的迭代器
 */
final class ResultSetRowIterator implements Iterator {
    private FreeMarkerResultSet owner;
    private Map row;
    /**
     * True when the cursor still points at a row already read, or before the first row, so hasNext
     * must call ResultSet.next; false once hasNext has moved the cursor and cached the result in
     * hasRow.
     */
    private boolean needsAdvance;
    private boolean hasRow;

    ResultSetRowIterator(FreeMarkerResultSet rt) {
        this.owner = rt;
        this.row = new StringHashMap(true);
        this.needsAdvance = true;
        this.hasRow = false;
    }

    private Map readRow() {
        // A new map is created for each row, so maps returned for earlier rows are not
        // overwritten.
        this.row = new StringHashMap(true);
        try {
            for (int i = 0; i < this.owner.columnNames.length; ++i)
                if (this.owner.resultSet.getObject(this.owner.columnNames[i]) == null)
                    this.row.put(this.owner.columnNames[i], null);
                else
                    switch (this.owner.columnTypes[i]) {
                        // Small integer types are widened to Long. Types not listed here, such as
                        // BIGINT, fall to the default case and keep the driver's getObject value.
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                            this.row.put(
                                    this.owner.columnNames[i],
                                    new Long(this.owner.resultSet
                                            .getLong(this.owner.columnNames[i]))
                            );
                            break;
                        case Types.FLOAT:
                        case Types.DOUBLE:
                        // DECIMAL and NUMERIC are converted to Double, so very large or very
                        // precise exact values can be rounded.
                        case Types.DECIMAL:
                        case Types.NUMERIC:
                            this.row.put(
                                    this.owner.columnNames[i],
                                    new Double(this.owner.resultSet
                                            .getDouble(this.owner.columnNames[i]))
                            );
                            break;

                        case Types.DATE:
                            // DATE columns are read with getTimestamp, so the time portion is kept
                            // if the driver supplies one.
                            this.row.put(this.owner.columnNames[i],
                                    this.owner.resultSet.getTimestamp(this.owner.columnNames[i]));

                            break;
                        case Types.TIMESTAMP:
                            this.row.put(this.owner.columnNames[i],
                                    this.owner.resultSet.getTimestamp(this.owner.columnNames[i]));
                            break;
                        case Types.TIME:
                            this.row.put(this.owner.columnNames[i],
                                    this.owner.resultSet.getTime(this.owner.columnNames[i]));
                            break;
                        case Types.BLOB:
                            // BLOB content is never read; the column holds this fixed message
                            // string instead.
                            this.row.put(this.owner.columnNames[i],
                                    "BLOB 字段暂时不支持");
                            break;
                        case Types.CLOB:
                            //将Clob转换成String
                            String clob = ByteVector.clobToString(this.owner.resultSet.getClob(this.owner.columnNames[i]));
                            this.row.put(this.owner.columnNames[i],
                                    this.owner.escape ? StringUtil.escapeXml(clob) : clob);
                            break;
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.NVARCHAR:
                        case Types.NCHAR:
                            String resultString = this.owner.resultSet.getString(this.owner.columnNames[i]);
                            // Text is converted from the database charset to the application
                            // charset before escaping.
                            resultString = StringUtil.convertEncoding(resultString, DBManager.getDbCharset(), DBManager.getAppCharset());
                            this.row.put(this.owner.columnNames[i],
                                    this.owner.escape ? StringUtil.escapeXml(resultString) : resultString);
                            break;
                        default:
                            this.row.put(this.owner.columnNames[i],
                                    this.owner.resultSet.getObject(this.owner.columnNames[i]));
                    }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Set in finally, so the next hasNext moves the cursor even if reading this row
            // failed.
            this.needsAdvance = true;
        }
        return this.row;
    }

    @Override
    public final boolean hasNext() {
        try {
            if (this.needsAdvance) {
                // For example, two hasNext calls in a row call ResultSet.next only once; the
                // second returns the cached hasRow.
                this.hasRow = this.owner.resultSet.next();
                return this.hasRow;
            }
            return this.hasRow;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Cleared in finally, so the flag is reset even when ResultSet.next throws.
            this.needsAdvance = false;
        }
    }

    @Override
    public final Object next() {
        // Calling next twice without hasNext in between reads the same current row twice.
        return readRow();
    }

    @Override
    public final void remove() {
    }
}
