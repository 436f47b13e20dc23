/*
 * Copies rows of a JDBC ResultSet into a JavaBean, converting each column by its SQL type. The
 * constructor reads column labels and types once and indexes the bean class's property descriptors
 * by name. mapRow then walks every column: resolveProperty finds or creates the object that owns
 * the property, so dotted labels reach nested beans, and the converted value is set through
 * PropertyUtils. When either constructor argument is null, mapRow uses setFieldValues instead,
 * which writes through parallel Field arrays. The holder and the descriptor cache are instance
 * state that every mapRow call changes, so calls on one mapper must not overlap.
 */
package com.renletro.foundation.dbutil;

import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import codegen.ByteVector;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 将ResultSet中的元数据映射成一个Bean对象
 */
public class ResultSetBeanMapper {

    /**
     * Receives the leaf owner from resolveProperty for each column and is reused across columns
     * and rows rather than allocated per call.
     */
    private ResultHolder holder;
    private static Log log = LogFactory.getLog(ResultSetBeanMapper.class);
    /**
     * Column labels, or names when there is no label, indexed from 0 for JDBC column 1.
     */
    private String[] columnNames;
    /**
     * java.sql.Types codes parallel to columnNames; setFieldValues indexes the same array by field
     * position.
     */
    private int[] columnTypes;
    /**
     * Stays 0 when the constructor got a null argument.
     */
    private int columnCount = 0;
    /**
     * PropertyDescriptor cache, keyed first by the bean class's property names and then by full
     * column label as resolveProperty resolves them; a nested label such as dept.name maps to the
     * name property of the nested bean.
     */
    private Map descriptors = new StringHashMap();
    /**
     * True only when both constructor arguments were non-null; false sends mapRow to
     * setFieldValues.
     */
    private boolean mapped = false;
    /* 使用反射直接访问域而不是JavaBean */
    private Field[] fields;
    /**
     * 1-based JDBC column index for each field, parallel to fields and fieldTypes; a value of 0 or
     * less skips that field.
     */
    private int[] columnIndexes;
    /**
     * Declared type of each field, used to choose between numeric, time and CLOB conversions.
     */
    private Class[] fieldTypes;

    /**
     * Delegates with the flag set to true; the constructor body does not read that flag.
     */
    public ResultSetBeanMapper(ResultSetMetaData metaData, Class<?> beanClass) {
        this(metaData, beanClass, true);
    }

    /**
     * Reads column labels and types once, so every later mapRow call must get a ResultSet with the
     * same column layout as metaData.
     */
    private ResultSetBeanMapper(ResultSetMetaData metaData, Class<?> beanClass, boolean paramBoolean) {
        holder = new ResultHolder();
        // With a null argument, mapped stays false and the column arrays stay null.
        if ((metaData == null) || (beanClass == null))
            return;

        try {
            this.mapped = true;
            this.columnCount = metaData.getColumnCount();
            // Registers the bean class's properties under their own names, so columns whose label
            // equals a property name need no search later.
            PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(beanClass);

            for (PropertyDescriptor descriptor : propertyDescriptors)
                this.descriptors.put(descriptor.getName(), descriptor);
            this.columnTypes = new int[this.columnCount];
            this.columnNames = new String[this.columnCount];
            for (int i = 1; i <= this.columnCount; i++) {
                this.columnTypes[(i - 1)] = metaData.getColumnType(i);
                // Labels take priority over names, so an SQL alias such as AS userName is what
                // gets matched against properties.
                this.columnNames[(i - 1)] = RowCursor.getColumnLabelOrName(metaData, i);
            }
        } catch (SQLException e) {
            // Rethrows the SQLException itself, unchecked and not wrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * 解析带“.”的嵌套属性，中间对象为空时自动创建，最终所属对象放入holder
     */
    private void resolveProperty(Object owner, String columnName, String path, ResultHolder resultHolder)
            throws Exception {
        // columnName is the full column name and serves as the cache key; path is the
        // path still to walk, and on the first call it is the full name.
        if (StringUtil.isEmpty(path))
            path = columnName;
        // For "dept.name": head is "dept" and rest is "name". getDept() is read, created if null,
        // and the walk recurses with "name", leaving the dept object in the holder.
        int i = path.indexOf(".");
        if (i != -1) {
            String head = path.substring(0, i);
            String rest = path.substring(i + 1);
            Object child = PropertyUtils.getSimpleProperty(owner, head);
            if (child == null) {
                // Creates the nested bean from the getter's declared type through its no-argument
                // constructor and stores it, so later columns with the same prefix reuse it.
                child = PropertyUtils.getPropertyType(owner, head).newInstance();
                PropertyUtils.setSimpleProperty(owner, head, child);
            }
            // columnName is passed unchanged so the cache key stays the full label while path
            // shrinks.
            resolveProperty(child, columnName, rest, resultHolder);
        } else {
            // Looks up by full label: top-level labels equal to a property name hit the entries
            // the constructor filled; any other label is resolved here.
            PropertyDescriptor descriptor = (PropertyDescriptor) this.descriptors.get(columnName);
            if (descriptor == null) {
                // An exact property name on the owner comes first; the relaxed loop below applies
                // only while this is null, and the first relaxed match wins.
                descriptor = PropertyUtils.getPropertyDescriptor(owner, path);
                // Labels such as column_Name or TABLE_NAME match a property ignoring case and "_".
                for (PropertyDescriptor d : PropertyUtils.getPropertyDescriptors(owner))
                    if (descriptor == null && d.getName().replace("_", "").equalsIgnoreCase(path.replace("_", "")))
                        descriptor = d;
                // Stores the result under the full label, where mapRow reads it back.
                this.descriptors.put(columnName, descriptor);
            }
            // Hands the owner back through the holder; the descriptor itself stays in the cache.
            resultHolder.value = owner;
        }
    }

    /**
     * Copies a stream byte by byte into an array until read returns -1; a null stream gives null
     * and an empty one a zero-length array. The stream is not closed here.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int i;
            while ((i = inputStream.read()) != -1) {
                buffer.write(i);
            }
            return buffer.toByteArray();
        }
        return null;
    }

    /**
     * Field-based write used when mapped is false: each positive entry of columnIndexes names the
     * column for fields[i], and the value is set straight on the field without calling setters.
     * Returns at once when fields is null or empty.
     */
    private void setFieldValues(ResultSet resultSet, Object bean)
            throws IOException, IllegalAccessException, SQLException {
        if ((this.fields == null) || (this.fields.length == 0)) {
            return;
        }
        if ((this.fields == null) || (this.fields.length == 0)) {
            return;
        }
        for (int i = 0; i < this.columnIndexes.length; i++) {
            if (this.columnIndexes[i] > 0)
            {
                Field field = this.fields[i];
                Class fieldType = this.fieldTypes[i];
                int idx = this.columnIndexes[i];
                // A SQL NULL is written as null before any type conversion.
                if (resultSet.getObject(idx) == null) {
                    field.set(bean, null);
                    continue;
                }
                switch (this.columnTypes[i]) {
                    case Types.LONGNVARCHAR:
                    case Types.NVARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.CHAR:
                    case Types.VARCHAR:
                        // Text is re-encoded from the database charset to the application charset
                        // that DBManager holds.
                        String value = StringUtil.convertCharset(resultSet.getString(idx), DBManager.getDbCharset(), DBManager.getAppCharset());
                        field.set(bean, value);
                        break;
                    case Types.BIT:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                        field.setInt(bean, resultSet.getInt(idx));
                        break;
                    case Types.TINYINT:
                        field.setShort(bean, resultSet.getShort(idx));
                        break;
                    case Types.BIGINT:
                        field.setLong(bean, resultSet.getLong(idx));
                        break;
                    case Types.LONGVARBINARY:
                    case Types.BINARY:
                        field.set(bean, readStream(resultSet.getBinaryStream(idx)));
                        break;
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                        // The field type picks the getter; any other type gets the driver's
                        // object, such as a BigDecimal for a DECIMAL column on a BigDecimal field.
                        if (fieldType.equals(Integer.TYPE))
                            field.set(bean, new Integer(resultSet.getInt(idx)));
                        else if (fieldType.equals(Integer.class))
                            field.set(bean, new Integer(resultSet.getInt(idx)));
                        else if (fieldType.equals(Long.TYPE))
                            field.setLong(bean, resultSet.getLong(idx));
                        else if (fieldType.equals(Long.class))
                            field.set(bean, new Long(resultSet.getLong(idx)));
                        else if (fieldType.equals(Float.TYPE))
                            field.set(bean, new Float(resultSet.getFloat(idx)));
                        else if (fieldType.equals(Float.class))
                            field.set(bean, new Float(resultSet.getFloat(idx)));
                        else if (fieldType.equals(Short.TYPE))
                            field.set(bean, new Short(resultSet.getShort(idx)));
                        else if (fieldType.equals(Short.class))
                            field.set(bean, new Short(resultSet.getShort(idx)));
                        else if (fieldType.equals(Byte.TYPE))
                            field.set(bean, new Byte(resultSet.getByte(idx)));
                        else if (fieldType.equals(Byte.class))
                            field.set(bean, new Byte(resultSet.getByte(idx)));
                        else if (fieldType.equals(Double.TYPE))
                            field.setDouble(bean, resultSet.getDouble(idx));
                        else if (fieldType.equals(Double.class))
                            field.set(bean, new Double(resultSet.getDouble(idx)));
                        else
                            field.set(bean, resultSet.getObject(idx));
                        break;
                    case Types.FLOAT:
                    case Types.REAL:
                        field.setFloat(bean, resultSet.getFloat(idx));
                        break;
                    case Types.DOUBLE:
                        field.setDouble(bean, resultSet.getDouble(idx));
                        break;
                    case Types.BOOLEAN:
                        field.setBoolean(bean, resultSet.getBoolean(idx));
                        break;
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        // Long fields get epoch milliseconds from Timestamp.getTime(), so a value
                        // one second after the epoch becomes 1000.
                        if (fieldType.equals(Long.TYPE) || fieldType.equals(Long.class))
                            field.setLong(bean, resultSet.getTimestamp(idx).getTime());
                        else
                            field.set(bean, resultSet.getTimestamp(idx));
                        break;
                    case Types.BLOB:
                        // BLOB contents are read into bytes through ByteVector.
                        field.set(bean, ByteVector.blobToBytes(resultSet.getBlob(idx)));
                        break;
                    case Types.CLOB:
                        // A CLOB becomes a String only for String fields; any other field type
                        // gets its bytes.
                        if (fieldType.equals(String.class))
                            field.set(bean, ByteVector.clobToString(resultSet.getClob(idx)));
                        else
                            field.set(bean, ByteVector.clobToBytes(resultSet.getClob(idx)));
                        break;
                    default:
                        // Other types keep the driver's object as it is.
                        field.set(bean, resultSet.getObject(idx));
                }
            }
        }
    }

    /**
     * Writes one row into target; column names containing dots fill nested objects, which are
     * created on demand.
     */
    public final void mapRow(ResultSet resultSet, Object target) {
        // Field path, taken when the constructor had a null argument.
        if (!this.mapped) {
            try {
                setFieldValues(resultSet, target);
            } catch (IOException | IllegalAccessException | SQLException e) {
                throw sneakyThrow(e);
            }
            return;
        }
        // Last property name reached, reported in the error message.
        String propertyName = null;
        // bean keeps the root object, while target is reassigned to each column's leaf owner.
        Object bean = target;
        try {
            // Columns are processed in order, from 1 to columnCount, and each starts its own
            // nested walk.
            for (int i = 1; i <= this.columnCount; i++) {
                String name = this.columnNames[(i - 1)];
                int columnType = this.columnTypes[(i - 1)];

                resolveProperty(bean, name, null, this.holder);
                // target now points at the leaf owner; bean stays the root, so every column
                // starts its walk from the top.
                target = this.holder.value;

                // resolveProperty has just cached the descriptor under this full label, so this
                // lookup reads its result.
                PropertyDescriptor descriptor = (PropertyDescriptor) this.descriptors.get(name);

                if (descriptor == null) {
                    // Columns with no matching property are skipped without error.
                    continue;
                }

                // From here on, name is the property name; for example, the label USER_NAME
                // resolves to userName.
                name = descriptor.getName();
                Class propertyType = descriptor.getPropertyType();
                propertyName = name;
                switch (columnType) {
                    case Types.LONGNVARCHAR:
                    case Types.NVARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.VARCHAR:
                        String text = StringUtil.convertCharset(resultSet.getString(i), DBManager.getDbCharset(), DBManager.getAppCharset());
                        // A NULL text column leaves the property untouched instead of clearing it.
                        if (text == null)
                            continue;
                        PropertyUtils.setSimpleProperty(target, name, text);
                        break;
                    case Types.BIT:
                    case Types.BIGINT:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                        // Chosen by property type, not column type. JDBC getters return 0 for SQL
                        // NULL, so a NULL numeric column sets 0 on a primitive property and null on
                        // any other.
                        if (propertyType.equals(Integer.TYPE) || propertyType.equals(Integer.class))
                            PropertyUtils.setSimpleProperty(target, name, new Integer(resultSet.getInt(i)));
                        else if (propertyType.equals(Long.TYPE) || propertyType.equals(Long.class))
                            PropertyUtils.setSimpleProperty(target, name, new Long(resultSet.getLong(i)));
                        else if (propertyType.equals(Float.TYPE) || propertyType.equals(Float.class))
                            PropertyUtils.setSimpleProperty(target, name, new Float(resultSet.getFloat(i)));
                        else if (propertyType.equals(Short.TYPE) || propertyType.equals(Short.class))
                            PropertyUtils.setSimpleProperty(target, name, new Short(resultSet.getShort(i)));
                        else if (propertyType.equals(Byte.TYPE) || propertyType.equals(Byte.class))
                            PropertyUtils.setSimpleProperty(target, name, new Byte(resultSet.getByte(i)));
                        else if (propertyType.equals(Double.TYPE) || propertyType.equals(Double.class))
                            PropertyUtils.setSimpleProperty(target, name, new Double(resultSet.getDouble(i)));
                        else if (propertyType.equals(String.class))
                            PropertyUtils.setSimpleProperty(target, name, resultSet.getString(i));
                        else
                            PropertyUtils.setSimpleProperty(target, name, resultSet.getObject(i));
                        // wasNull reports on the last getter above, so Integer, Long and other
                        // wrapper properties get null instead of 0.
                        if (resultSet.wasNull() && !propertyType.isPrimitive())
                            PropertyUtils.setSimpleProperty(target, name, null);
                        break;
                    case Types.TINYINT:
                        // TINYINT is always set as a Short, whatever the property type.
                        PropertyUtils.setSimpleProperty(target, name, new Short(resultSet.getShort(i)));
                        break;
                    case Types.LONGVARBINARY:
                    case Types.BINARY:
                        PropertyUtils.setSimpleProperty(target, name, readStream(resultSet.getBinaryStream(i)));
                        break;
                    case Types.NULL:
                        // Primitive numeric properties receive zero (Short and Byte get their own
                        // zero, the others an Integer 0), and object properties receive null.
                        if ((propertyType.equals(Integer.TYPE)) || (propertyType.equals(Long.TYPE)) || (propertyType.equals(Float.TYPE)) || (propertyType.equals(Short.TYPE)) || (propertyType.equals(Byte.TYPE)) || (propertyType.equals(Double.TYPE))) {
                            PropertyUtils.setSimpleProperty(target, name, propertyType.equals(Short.TYPE) ? (Object) Short.valueOf((short) 0) : propertyType.equals(Byte.TYPE) ? (Object) Byte.valueOf((byte) 0) : Integer.valueOf(0));
                        } else
                            PropertyUtils.setSimpleProperty(target, name, null);
                        break;
                    case Types.CHAR:
                        // Unlike VARCHAR, CHAR is set even when NULL, after charset conversion.
                        PropertyUtils.setSimpleProperty(target, name, StringUtil.convertCharset(resultSet.getString(i), DBManager.getDbCharset(), DBManager.getAppCharset()));
                        break;
                    case Types.BOOLEAN:
                        PropertyUtils.setSimpleProperty(target, name, new Boolean(resultSet.getBoolean(i)));
                        break;
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        // A NULL date leaves the property untouched.
                        Timestamp timestamp = resultSet.getTimestamp(i);
                        if (timestamp == null)
                            continue;
                        if (propertyType.equals(Long.TYPE) || propertyType.equals(Long.class))
                            PropertyUtils.setSimpleProperty(target, name, new Long(timestamp.getTime()));
                        else
                            PropertyUtils.setSimpleProperty(target, name, timestamp);
                        break;
                    case Types.BLOB:
                        PropertyUtils.setSimpleProperty(target, name, ByteVector.blobToBytes(resultSet.getBlob(i)));
                        break;
                    case Types.CLOB:
                        if (propertyType.equals(String.class))
                            PropertyUtils.setSimpleProperty(target, name, ByteVector.clobToString(resultSet.getClob(i)));
                        else
                            PropertyUtils.setSimpleProperty(target, name, ByteVector.clobToBytes(resultSet.getClob(i)));
                        break;
                    default:
                        // Any other type is stored as its String.valueOf text, so a
                        // driver-specific object is written through its toString; NULL is skipped.
                        Object value = resultSet.getObject(i);
                        String stringValue = value == null ? null : String.valueOf(value);
                        if (stringValue == null)
                            continue;
                        PropertyUtils.setSimpleProperty(target, name, stringValue);
                }
            }
        } catch (Exception e) {
            // Every failure, checked or not, is logged and rethrown as one SQLException naming the
            // leaf owner's class and the last property reached; the original exception survives
            // only in the log.
            log.error("设置JavaBean [" + target.getClass().getSimpleName() + "] 的属性 [" + propertyName + "] 失败", e);
            throw sneakyThrow(new SQLException("设置JavaBean [" + target.getClass().getSimpleName() + "] 的属性 [" + propertyName + "] 失败:" + e.getMessage()));
        }
    }

    /**
     * 不经包装直接抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception propagates without being
        // declared; the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
