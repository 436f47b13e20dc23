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
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 将ResultSet中的元数据映射成一个Bean对象
 */
public class ResultSetBeanMapper {

    /**
     * Shared by every column of every row: resolveProperty overwrites value each time, so one
     * mapper must not map rows from several threads at once.
     */
    private ResultHolder holder;
    private static Log log = LogFactory.getLog(ResultSetBeanMapper.class);
    private String[] columnNames;
    private int[] columnTypes;
    private int columnCount = 0;
    /**
     * Keyed first by the bean's own property names, then also by full column names such as
     * "dept.name", which resolveProperty adds on first use.
     */
    private Map descriptors = new StringHashMap();
    /**
     * True only when both metadata and class were given; when false, mapRow uses the direct field
     * path instead.
     */
    private boolean mapped = false;
    /* 使用反射直接访问域而不是JavaBean */
    private Field[] fields;
    /**
     * Parallel to fields and fieldTypes by position; holds 1-based column indexes, and an entry of
     * zero or less means that field has no column.
     */
    private int[] columnIndexes;
    private Class[] fieldTypes;

    public ResultSetBeanMapper(ResultSetMetaData paramResultSetMetaData, Class<?> paramClass) {
        this(paramResultSetMetaData, paramClass, true);
    }

    /**
     * A null metadata or class leaves mapped false and the column arrays null.
     */
    private ResultSetBeanMapper(ResultSetMetaData paramResultSetMetaData, Class<?> paramClass, boolean paramBoolean) {
        holder = new ResultHolder();
        if ((paramResultSetMetaData == null) || (paramClass == null))
            return;

        try {
            this.mapped = true;
            this.columnCount = paramResultSetMetaData.getColumnCount();
            PropertyDescriptor[] arrayOfPropertyDescriptor = PropertyUtils.getPropertyDescriptors(paramClass);

            for (PropertyDescriptor localPropertyDescriptor : arrayOfPropertyDescriptor)
                this.descriptors.put(localPropertyDescriptor.getName(), localPropertyDescriptor);
            this.columnTypes = new int[this.columnCount];
            this.columnNames = new String[this.columnCount];
            for (int i = 1; i <= this.columnCount; i++) {
                this.columnTypes[(i - 1)] = paramResultSetMetaData.getColumnType(i);
                // The label wins over the name, so a SQL alias such as "dept.name" can address a
                // nested property.
                this.columnNames[(i - 1)] = RowCursor.getColumnLabelOrName(paramResultSetMetaData, i);
            }
        } catch (SQLException e) {
            // Rethrows the SQLException unchanged, although the constructor declares no checked
            // exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * 解析带“.”的嵌套属性，中间对象为空时自动创建，最终所属对象放入holder
     */
    private void resolveProperty(Object paramObject, String paramString1, String paramString2, ResultHolder paramResultHolder)
            throws Exception {
        // paramString1 is the full column name and serves as the cache key; paramString2 is the
        // path still to walk, and on the first call it is the full name.
        if (StringUtil.isEmpty(paramString2))
            paramString2 = paramString1;
        // For "dept.name": str1 is "dept" and str2 is "name". getDept() is read, created if null,
        // and the walk recurses with "name", leaving the dept object in the holder.
        int i = paramString2.indexOf(".");
        if (i != -1) {
            String str1 = paramString2.substring(0, i);
            String str2 = paramString2.substring(i + 1);
            Object localObject = PropertyUtils.getSimpleProperty(paramObject, str1);
            if (localObject == null) {
                // The intermediate type needs a no-arg constructor. It is created even if the leaf
                // property later proves missing.
                localObject = PropertyUtils.getPropertyType(paramObject, str1).newInstance();
                PropertyUtils.setSimpleProperty(paramObject, str1, localObject);
            }
            resolveProperty(localObject, paramString1, str2, paramResultHolder);
        } else {
            // The leaf descriptor is cached under the full column name. A column that is no bean
            // property yields no descriptor, and mapRow skips it.
            PropertyDescriptor localPropertyDescriptor = (PropertyDescriptor) this.descriptors.get(paramString1);
            if (localPropertyDescriptor == null) {
                localPropertyDescriptor = PropertyUtils.getPropertyDescriptor(paramObject, paramString2);
                // Labels such as column_Name or TABLE_NAME match a property ignoring case and "_".
                for (PropertyDescriptor d : PropertyUtils.getPropertyDescriptors(paramObject))
                    if (localPropertyDescriptor == null && d.getName().replace("_", "").equalsIgnoreCase(paramString2.replace("_", "")))
                        localPropertyDescriptor = d;
                this.descriptors.put(paramString1, localPropertyDescriptor);
            }
            // The owner of the leaf, not the root bean, is what mapRow must write to.
            paramResultHolder.value = paramObject;
        }
    }

    /**
     * Returns null for a null stream. Otherwise it buffers the whole value in memory and leaves
     * the stream open.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            int i;
            while ((i = inputStream.read()) != -1) {
                localByteArrayOutputStream.write(i);
            }
            return localByteArrayOutputStream.toByteArray();
        }
        return null;
    }

    private void setFieldValues(ResultSet resultSet, Object paramObject)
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
                Field localField = this.fields[i];
                Class localClass = this.fieldTypes[i];
                int idx = this.columnIndexes[i];
                // A SQL NULL is stored as null. Field.set rejects null for a primitive field.
                if (resultSet.getObject(idx) == null) {
                    localField.set(paramObject, null);
                    continue;
                }
                switch (this.columnTypes[i]) {
                    case -16:
                    case -9:
                    case -1:
                    case 1:
                    case 12:
                        // Text is converted from the database charset to the application charset.
                        String value = StringUtil.convertCharset(resultSet.getString(idx), DBManager.getDbCharset(), DBManager.getAppCharset());
                        localField.set(paramObject, value);
                        break;
                    case -7:
                    case 4:
                    case 5:
                        localField.setInt(paramObject, resultSet.getInt(idx));
                        break;
                    case -6:
                        localField.setShort(paramObject, resultSet.getShort(idx));
                        break;
                    case -5:
                        localField.setLong(paramObject, resultSet.getLong(idx));
                        break;
                    case -4:
                    case -2:
                        localField.set(paramObject, readStream(resultSet.getBinaryStream(idx)));
                        break;
                    case 2:
                    case 3:
                        // NUMERIC and DECIMAL values take the field's type; integer and short
                        // targets drop any fraction.
                        if (localClass.equals(Integer.TYPE))
                            localField.set(paramObject, new Integer(resultSet.getInt(idx)));
                        else if (localClass.equals(Integer.class))
                            localField.set(paramObject, new Integer(resultSet.getInt(idx)));
                        else if (localClass.equals(Long.TYPE))
                            localField.setLong(paramObject, resultSet.getLong(idx));
                        else if (localClass.equals(Long.class))
                            localField.set(paramObject, new Long(resultSet.getLong(idx)));
                        else if (localClass.equals(Float.TYPE))
                            localField.set(paramObject, new Float(resultSet.getFloat(idx)));
                        else if (localClass.equals(Float.class))
                            localField.set(paramObject, new Float(resultSet.getFloat(idx)));
                        else if (localClass.equals(Short.TYPE))
                            localField.set(paramObject, new Short(resultSet.getShort(idx)));
                        else if (localClass.equals(Short.class))
                            localField.set(paramObject, new Short(resultSet.getShort(idx)));
                        else if (localClass.equals(Byte.TYPE))
                            localField.set(paramObject, new Byte(resultSet.getByte(idx)));
                        else if (localClass.equals(Byte.class))
                            localField.set(paramObject, new Byte(resultSet.getByte(idx)));
                        else if (localClass.equals(Double.TYPE))
                            localField.setDouble(paramObject, resultSet.getDouble(idx));
                        else if (localClass.equals(Double.class))
                            localField.set(paramObject, new Double(resultSet.getDouble(idx)));
                        else
                            localField.set(paramObject, resultSet.getObject(idx));
                        break;
                    case 6:
                    case 7:
                        localField.setFloat(paramObject, resultSet.getFloat(idx));
                        break;
                    case 8:
                        localField.setDouble(paramObject, resultSet.getDouble(idx));
                        break;
                    case 16:
                        localField.setBoolean(paramObject, resultSet.getBoolean(idx));
                        break;
                    case 91:
                    case 92:
                    case 93:
                        // A long field receives epoch milliseconds from the timestamp.
                        if (localClass.equals(Long.TYPE) || localClass.equals(Long.class))
                            localField.setLong(paramObject, resultSet.getTimestamp(idx).getTime());
                        else
                            localField.set(paramObject, resultSet.getTimestamp(idx));
                        break;
                    case 2004:
                        localField.set(paramObject, ByteVector.blobToBytes(resultSet.getBlob(idx)));
                        break;
                    case 2005:
                        // A CLOB becomes text for a String field and bytes for any other field.
                        if (localClass.equals(String.class))
                            localField.set(paramObject, ByteVector.clobToString(resultSet.getClob(idx)));
                        else
                            localField.set(paramObject, ByteVector.clobToBytes(resultSet.getClob(idx)));
                        break;
                    default:
                        localField.set(paramObject, resultSet.getObject(idx));
                }
            }
        }
    }

    /**
     * Writes one row into paramObject; column names containing dots fill nested objects, which are
     * created on demand.
     */
    public final void mapRow(ResultSet paramResultSet, Object paramObject) {
        if (!this.mapped) {
            try {
                setFieldValues(paramResultSet, paramObject);
            } catch (IOException | IllegalAccessException | SQLException e) {
                throw sneakyThrow(e);
            }
            return;
        }
        String str1 = null;
        Object bean = paramObject;
        try {
            for (int i = 1; i <= this.columnCount; i++) {
                String str2 = this.columnNames[(i - 1)];
                int j = this.columnTypes[(i - 1)];

                // Must run before the lookup below, because it caches the descriptor for nested
                // column names.
                resolveProperty(bean, str2, null, this.holder);
                // paramObject now points at the leaf owner; bean stays the root, so every column
                // starts its walk from the top.
                paramObject = this.holder.value;

                PropertyDescriptor localPropertyDescriptor = (PropertyDescriptor) this.descriptors.get(str2);

                if (localPropertyDescriptor == null) {
                    continue;
                }

                // For "dept.name" this becomes "name", the name setSimpleProperty needs on the
                // dept object.
                str2 = localPropertyDescriptor.getName();
                Class localClass = localPropertyDescriptor.getPropertyType();
                // Remembered only for the error message.
                str1 = str2;
                switch (j) {
                    case -16:
                    case -9:
                    case -1:
                    case 12:
                        String str3 = StringUtil.convertCharset(paramResultSet.getString(i), DBManager.getDbCharset(), DBManager.getAppCharset());
                        // A null string leaves the property's previous value in place; continue
                        // moves on to the next column.
                        if (str3 == null)
                            continue;
                        PropertyUtils.setSimpleProperty(paramObject, str2, str3);
                        break;
                    case -7:
                    case -5:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // Chosen by property type, not column type. JDBC getters return 0 for SQL
                        // NULL, so a NULL numeric column sets 0 here.
                        if (localClass.equals(Integer.TYPE) || localClass.equals(Integer.class))
                            PropertyUtils.setSimpleProperty(paramObject, str2, new Integer(paramResultSet.getInt(i)));
                        else if (localClass.equals(Long.TYPE) || localClass.equals(Long.class))
                            PropertyUtils.setSimpleProperty(paramObject, str2, new Long(paramResultSet.getLong(i)));
                        else if (localClass.equals(Float.TYPE) || localClass.equals(Float.class))
                            PropertyUtils.setSimpleProperty(paramObject, str2, new Float(paramResultSet.getFloat(i)));
                        else if (localClass.equals(Short.TYPE) || localClass.equals(Short.class))
                            PropertyUtils.setSimpleProperty(paramObject, str2, new Short(paramResultSet.getShort(i)));
                        else if (localClass.equals(Byte.TYPE) || localClass.equals(Byte.class))
                            PropertyUtils.setSimpleProperty(paramObject, str2, new Byte(paramResultSet.getByte(i)));
                        else if (localClass.equals(Double.TYPE) || localClass.equals(Double.class))
                            PropertyUtils.setSimpleProperty(paramObject, str2, new Double(paramResultSet.getDouble(i)));
                        else if (localClass.equals(String.class))
                            PropertyUtils.setSimpleProperty(paramObject, str2, paramResultSet.getString(i));
                        else
                            PropertyUtils.setSimpleProperty(paramObject, str2, paramResultSet.getObject(i));
                        break;
                    case -6:
                        PropertyUtils.setSimpleProperty(paramObject, str2, new Short(paramResultSet.getShort(i)));
                        break;
                    case -4:
                    case -2:
                        PropertyUtils.setSimpleProperty(paramObject, str2, readStream(paramResultSet.getBinaryStream(i)));
                        break;
                    // A column of type NULL sets a boxed zero on primitive properties and null on
                    // all others.
                    case 0:
                        if ((localClass.equals(Integer.TYPE)) || (localClass.equals(Long.TYPE)) || (localClass.equals(Float.TYPE)) || (localClass.equals(Short.TYPE)) || (localClass.equals(Byte.TYPE)) || (localClass.equals(Double.TYPE))) {
                            PropertyUtils.setSimpleProperty(paramObject, str2, localClass.equals(Short.TYPE) ? (Object) Short.valueOf((short) 0) : localClass.equals(Byte.TYPE) ? (Object) Byte.valueOf((byte) 0) : Integer.valueOf(0));
                        } else
                            PropertyUtils.setSimpleProperty(paramObject, str2, null);
                        break;
                    // Unlike the other text types, CHAR is written even when null.
                    case 1:
                        PropertyUtils.setSimpleProperty(paramObject, str2, StringUtil.convertCharset(paramResultSet.getString(i), DBManager.getDbCharset(), DBManager.getAppCharset()));
                        break;
                    case 16:
                        PropertyUtils.setSimpleProperty(paramObject, str2, new Boolean(paramResultSet.getBoolean(i)));
                        break;
                    case 91:
                    case 92:
                    case 93:
                        Timestamp localTimestamp = paramResultSet.getTimestamp(i);
                        // A NULL date or time leaves the property untouched.
                        if (localTimestamp == null)
                            continue;
                        if (localClass.equals(Long.TYPE) || localClass.equals(Long.class))
                            PropertyUtils.setSimpleProperty(paramObject, str2, new Long(localTimestamp.getTime()));
                        else
                            PropertyUtils.setSimpleProperty(paramObject, str2, localTimestamp);
                        break;
                    case 2004:
                        PropertyUtils.setSimpleProperty(paramObject, str2, ByteVector.blobToBytes(paramResultSet.getBlob(i)));
                        break;
                    case 2005:
                        if (localClass.equals(String.class))
                            PropertyUtils.setSimpleProperty(paramObject, str2, ByteVector.clobToString(paramResultSet.getClob(i)));
                        else
                            PropertyUtils.setSimpleProperty(paramObject, str2, ByteVector.clobToBytes(paramResultSet.getClob(i)));
                        break;
                    default:
                        // Any other type is stored in its String form, so the property must accept
                        // a String.
                        Object obj4 = paramResultSet.getObject(i);
                        String str4 = obj4 == null ? null : String.valueOf(obj4);
                        if (str4 == null)
                            continue;
                        PropertyUtils.setSimpleProperty(paramObject, str2, str4);
                }
            }
        } catch (Exception localException) {
            log.error("设置JavaBean [" + paramObject.getClass().getSimpleName() + "] 的属性 [" + str1 + "] 失败", localException);
            throw sneakyThrow(new SQLException("设置JavaBean [" + paramObject.getClass().getSimpleName() + "] 的属性 [" + str1 + "] 失败:" + localException.getMessage()));
        }
    }

    /**
     * 不经包装直接抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op, so the original checked exception escapes. The
        // return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
