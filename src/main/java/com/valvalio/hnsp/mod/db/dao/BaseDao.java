/*
 * Maps SQLite rows to plain Java objects and back by reflection, over the single DbHelper
 * instance. Reads go from rawQuery to pushData, which matches each column name (underscores
 * removed) to a lowercased field name and calls that field's setter with a value from getValue.
 * Writes go from putData, which reads COL_-prefixed fields into ContentValues, to db.insert on a
 * table named after the class. columsMap and contentValues are static, so all instances and
 * subclasses share them, and each call clears them before refilling.
 */
package com.valvalio.hnsp.mod.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valvalio.hnsp.CordovaApp;
import com.valvalio.hnsp.mod.db.DbHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 所有子类存储器的基类
 * 
 */
public class BaseDao<T> {

	public static String tag = "BaseDAO";

	/**
	 * Built once when the class loads, so CordovaApp.applicationContext must already be set by
	 * then.
	 */
	private static DbHelper sqliteHelper = DbHelper.getInstance(CordovaApp.applicationContext);

	private static final HashMap<String, String> columsMap = new HashMap<String, String>();
	public static final ContentValues contentValues = new ContentValues();

	/**
	 * 构造方法，所有的Dao子类都可继承该方法，保证多态的正确实现
	 * 
	 */
	public BaseDao() {
		// tag is static, so the simple class name of the most recently constructed DAO becomes the
		// log tag for all of them.
		tag = this.getClass().getSimpleName();
	}

	/**
	 * 执行SQL脚本
	 * 
	 * @param sql
	 *            SQL脚本
	 */
	public void exeSQL(String sql) {
		Log.v("SQL", sql);
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL(sql);
		db.close();
	}

	protected ContentValues getContentValues() {
		return contentValues;
	}

	public void close() {
		sqliteHelper.close();
	}

	public SQLiteDatabase getWritableDatabase() {
		return sqliteHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return sqliteHelper.getReadableDatabase();
	}

	/**
	 * 清空表
	 */
	public void deleteAll(String tableName) {
		exeSQL("delete from " + tableName);
	}

	/**
	 * 获取DATA
	 */
	public T getData(T object, String sql) {
		Log.v("SQL", sql);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		T rtn = null;
		if (cursor != null) {
			// Only the first row is mapped. On an empty result pushData sees a count of zero and
			// returns null.
			cursor.moveToFirst();
			rtn = pushData(object, cursor);
			cursor.close();
			db.close();
		}
		return rtn;
	}

	/**
	 * 通过SQL语句读取数据列表
	 * 
	 * @param clazz
	 *            数据实体的Class
	 * @param sql
	 *            读取数据的语句
	 */
	public ArrayList<T> getDataList(Class<T> clazz, String sql) {
		Log.v("SQL", sql);
		ArrayList<T> objlist = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			objlist = new ArrayList<T>();
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Each row gets a fresh instance from the no-argument constructor. If that
					// constructor throws, the loop stops and the rows mapped so far are returned.
					objlist.add(pushData(clazz.newInstance(), cursor));
					cursor.moveToNext();
				}
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
			} catch (InstantiationException ex) {
				ex.printStackTrace();
			} finally {
				cursor.close();
				db.close();
			}
		}
		return objlist;
	}

	/**
	 * 插入一条DATA
	 */
	public long insert(Object object, Class<?> clazz) {
		SQLiteDatabase db = getWritableDatabase();

		ContentValues contentValues = putData(object, clazz);
		// The table name is the entity's simple class name, so the class must be named exactly
		// like its table. insert returns the new row id, or -1 on failure.
		long rtn = db.insert(clazz.getSimpleName(), null, contentValues);
		db.close();
		return rtn;
	}

	/**
	 * 插入一组DATA
	 */
	public long insertAll(ArrayList<?> objlist, Class<?> clazz) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction wraps all the inserts so they commit together. The returned value is
		// only the row id of the last insert, and 0 for an empty list.
		db.beginTransaction();

		long rtn = 0;
		for (Object object : objlist) {
			ContentValues contentValues = putData(object, clazz);
			rtn = db.insert(clazz.getSimpleName(), null, contentValues);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

		return rtn;

	}

	/**
	 * 提取DATA
	 * 
	 * <pre>
	 * 将cursor追加到对应的object中 
	 * 通过cursor存储的数值、getColumnName  查找与之匹配的object类型参数 
	 * 如找到，则给该参数提交数值 
	 * </pre>
	 * 
	 * @return 参数无效时返回空
	 */
	protected T pushData(T object, Cursor cursor) {
		if (object == null || cursor == null || cursor.getCount() <= 0) {
			return null;
		}

		// Keys are column names with underscores removed, and values are the real names. For
		// example, column user_name gives key username, which matches field userName after
		// lowercasing. Only the field side is lowercased, so a column with capitals never matches.
		columsMap.clear();
		Class<?> class_type;
		Field[] fields;
		int columncount = cursor.getColumnCount();

		try {
			// 数据库字段名称去掉下划线后与小写的类字段名称匹配
			for (int icount = 0; icount < columncount; icount++) {
				String column_name = cursor.getColumnName(icount);
				String column_key = column_name.replace("_", "");
				columsMap.put(column_key, column_name);
			}

			// 将cursor追加到对应的object中
			class_type = object.getClass();
			fields = class_type.getDeclaredFields();
			for (Field field : fields) {
				boolean b_ext_primitive = true;
				Class<?> filed_type = field.getType();
				// Only String, Integer, primitive, Date and enum fields are filled. The setter is
				// looked up by the field's exact type, so an int field needs setXxx(int).
				if (filed_type == String.class || filed_type == Integer.class || filed_type.isPrimitive()
						|| filed_type == Date.class || filed_type.getSuperclass() == Enum.class) {
					if (b_ext_primitive) {
						String field_name = field.getName();
						String first_letter = field_name.substring(0, 1).toUpperCase();
						String last_letter = field_name.substring(1);
						String methodName = "set" + first_letter + last_letter;

						Method setMethod = null;
						try {
							setMethod = class_type.getMethod(methodName, filed_type);
						} catch (NoSuchMethodException ex) {
							Log.e(tag, "methodName=" + methodName);
							Log.e(tag, "NoSuchMethodException:" + ex.getMessage());
							// A field without a matching public setter is skipped and does not
							// stop the rest of the row.
							continue;
						}

						try {
							// 通过cursor存储的数值、getColumnName 查找与之匹配的object类型参数
							String mapValue = columsMap.get(field_name.toLowerCase());
							if (mapValue != null) {
								int findIndex = cursor.getColumnIndex(mapValue);
								// 如找到，则给该参数提交数值
								Object value = getValue(cursor, filed_type, findIndex);
								if (value != null && value.toString().compareTo("null") != 0) {
									setMethod.invoke(object, value);
								}
							}

						} catch (Exception e) {
							Log.e(tag + "====>>>", e.getMessage());
						}

					}

				}
			}
		} catch (Exception e) {
			Log.e(tag + "====>>>", e.getMessage());
		}
		return object;
	}

	/**
	 * getset 属性值存取方法
	 * 
	 * <pre>
	 * 应用范围有限
	 * </pre>
	 * 
	 * @param cursor
	 *            类
	 * @param filed_type
	 *            类字段
	 * @param index
	 *            cursor存储列表
	 */
	private Object getValue(Cursor cursor, Class<?> filed_type, int index) {

		if (filed_type == null || cursor == null) {
			return null;
		}
		boolean b_date = false, b_bool = false, b_enum = false;
		String class_name = filed_type.getSimpleName();
		Object result = null;

		// 通过cursor存储的数值、获取类型getXxx检索值

		Class<?> class_type = cursor.getClass();

		// The cursor getter is picked by name from the field type. Date is read with getString and
		// parsed as epoch milliseconds, while boolean, Integer and enums use getInt. Other types
		// use their own name, so long becomes getLong and String becomes getString. A type with no
		// such Cursor method, such as char, is logged and yields null.
		if (class_name.compareTo("Date") == 0) {
			class_name = "String";
			b_date = true;
		}
		if (class_name.compareTo("boolean") == 0) {
			class_name = "Int";
			b_bool = true;
		}
		if (class_name.compareTo("Integer") == 0) {
			class_name = "Int";
		}
		if (filed_type.getSuperclass() == Enum.class) {
			class_name = "Int";
			b_enum = true;
		}
		String first_letter = class_name.substring(0, 1).toUpperCase();
		class_name = first_letter + class_name.substring(1);
		String getMethodName = "get" + class_name;
		try {
			Method getMethod = class_type.getMethod(getMethodName, Integer.TYPE);
			result = getMethod.invoke(cursor, index);
		} catch (Exception ex) {
			Log.e(tag + "--->>", ex.getMessage());
		}
		if (result != null && result.toString().compareTo("null") != 0 && result.toString().compareTo("NULL") != 0) {

			if (b_date) {
				Date date = new Date();
				date.setTime(Long.parseLong((String) result));
				result = date;
			}

			if (b_bool) {
				int ibool = Integer.parseInt(result.toString());
				if (ibool == 0) {
					result = false;
				} else {
					result = true;
				}
			}

			if (b_enum) {
				Object[] object;
				object = filed_type.getEnumConstants();
				// The stored integer is used as an index into getEnumConstants, so reordering the
				// enum's constants changes what stored rows mean.
				result = object[Integer.parseInt(result.toString())];
			}

		} else {
			result = null;
		}

		return result;

	}

	/**
	 * 将类实体内容设置到ContentValues里面
	 */
	protected ContentValues putData(Object object, Class<?> clazz) {

		if (object == null || clazz == null) {
			return null;
		}
		String sql = "";// 记录SQL语句参数

		try {
			contentValues.clear();
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				String column_name = field.getName();

				// Only fields whose names start with COL_ are written. For example, COL_USER_NAME
				// gives column user_name and getter getUserName, because each underscore-separated
				// part keeps its first letter and lowercases the rest.
				if (column_name.startsWith("COL_")) {
					column_name = column_name.substring(4);
					// 格式：COL_Xxx_Xxx_Xxx...
					String tempStr[] = column_name.split("_");

					String column_key = "";
					for (String item : tempStr) {
						column_key += item.substring(0, 1) + item.substring(1).toLowerCase();
					}
					String getMethodName = "get" + column_key;
					Method getMethod = object.getClass().getMethod(getMethodName);
					Object value = getMethod.invoke(object);
					sql += column_name + "=" + value + " ";
					// Every value is stored as text through concatenation, so a null getter result
					// becomes the string null, which pushData later treats as absent.
					contentValues.put(column_name.toLowerCase(), value + "");

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			Log.v("SQL", "insert into " + clazz.getSimpleName() + " ( " + sql + ")");
		}

		// The object returned is the shared static contentValues, so the next putData call
		// replaces its contents.
		return contentValues;

	}

}
