/*
 * Reads a JDBC ResultSet one row at a time and turns the current row into a map from column label
 * to a Java value chosen by SQL type. The constructor fetches the metadata once and indexes every
 * label to its 1-based column. next() advances the underlying cursor and must return true before
 * toMap is called for that row. getColumnLabelOrName is static, so ResultSetBeanMapper resolves
 * column names the same way.
 */
package com.renletro.foundation.dbutil;

import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import codegen.ByteVector;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * 结果集行游标阅读器，将ResultSet通过此游标映射成一个map
 */
public final class RowCursor {
    private ResultSet resultSet = null;
    private ResultSetMetaData metaData = null;
    /**
     * Maps each label to its 1-based column index; when two columns share a label, the later one
     * wins.
     */
    private Map columnIndexByName = new StringHashMap(true);

    public RowCursor(ResultSet resultSet) throws SQLException {
        this.resultSet = resultSet;
        this.metaData = resultSet.getMetaData();
        for (int i = 1; i <= this.metaData.getColumnCount(); i++) {
            String label = getColumnLabelOrName(this.metaData, i);
            this.columnIndexByName.put(label, new Integer(i));
        }
    }

    /**
     * Prefers the label, which carries any SQL alias, and falls back to the column name when the
     * label is null or empty; an SQLException is rethrown unchecked.
     */
    public static String getColumnLabelOrName(ResultSetMetaData metaData, int column) {
        try {
            String label = metaData.getColumnLabel(column);
            return (label != null) && (!label.isEmpty()) ? label : metaData.getColumnName(column);
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    public final boolean next() throws SQLException {
        return this.resultSet.next();
    }

    /**
     * Builds a new map on each call; with duplicate labels, such as a join selecting a.id and b.id
     * that are both labelled id, only the later column's value is kept.
     */
    public final Map toMap() throws IOException, SQLException {
        Map row = new StringHashMap(true);
        for (int i = 1; i <= this.metaData.getColumnCount(); i++) {
            String label = getColumnLabelOrName(this.metaData, i);
            Object value = null;
            if ((i <= 0) || (i > this.metaData.getColumnCount())) {
                throw sneakyThrow(new Exception("列索引不正确 " + i));
            }
            // A NULL column gives null for every SQL type, because it is checked before the type
            // switch.
            if (this.resultSet.getObject(i) == null) {
                value = null;
            } else
                switch (this.metaData.getColumnType(i)) {
                    case Types.LONGNVARCHAR:
                    case Types.NVARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.CHAR:
                    case Types.VARCHAR:
                        String text = this.resultSet.getString(i);
                        // Text is converted from the database charset to the application charset.
                        value = StringUtil.convertCharset(text, DBManager.getDbCharset(), DBManager.getAppCharset());
                        break;
                    case Types.BIT:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                        // BIT is widened to Integer, not Boolean.
                        value = Integer.valueOf(this.resultSet.getInt(i));
                        break;
                    case Types.TINYINT:
                        value = Short.valueOf(this.resultSet.getShort(i));
                        break;
                    case Types.BIGINT:
                        value = Long.valueOf(this.resultSet.getLong(i));
                        break;
                    // Binary columns are read into a byte array; BLOB columns go through the Blob API.
                    case Types.LONGVARBINARY:
                    case Types.BINARY:
                        value = this.resultSet.getBytes(i);
                        break;
                    case Types.BLOB:
                        value = ByteVector.blobToBytes(this.resultSet.getBlob(i));
                        break;
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                        // A scale of zero or less gives Long when the value is whole, otherwise
                        // Double. A NUMERIC(10,2) value of 12.50 becomes 12.5, NUMERIC(10,0) gives
                        // a Long, and 2.5 in a column reported with scale -127 stays 2.5.
                        double number = this.resultSet.getDouble(i);
                        value = this.metaData.getScale(i) <= 0 && number == Math.rint(number) ? Long.valueOf(this.resultSet.getLong(i)) : Double.valueOf(number);
                        break;
                    case Types.FLOAT:
                    case Types.REAL:
                        value = Float.valueOf(this.resultSet.getFloat(i));
                        break;
                    case Types.DOUBLE:
                        value = Double.valueOf(this.resultSet.getDouble(i));
                        break;
                    case Types.BOOLEAN:
                        value = Boolean.valueOf(this.resultSet.getBoolean(i));
                        break;
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        // All three temporal types come back as Timestamp.
                        value = this.resultSet.getTimestamp(i);
                        break;
                    case Types.CLOB:
                        // CLOB is always read as a String here.
                        value = ByteVector.clobToString(this.resultSet.getClob(i));
                        break;
                    default:
                        // Types not listed keep the driver's own object.
                        value = this.resultSet.getObject(i);
                }
            row.put(label, value);
        }
        return row;
    }

    /**
     * 不经包装直接抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same undeclared rethrow as in ResultSetBeanMapper: the cast is erased and the checked
        // exception escapes unchanged.
        throw (T) thrown;
    }

}
