/*
 * Reads and writes single values in the appinfo key/value table through the shared helper, opening
 * and closing the database around each call.
 */
package com.valvalio.hnsp.mod.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * 
 * 对appinfo的操作
 * 
 */
public class AppinfoDao extends BaseDao {

	/**
	 * 获取appinfo当前值
	 * 
	 * @param condition
	 *            参数名
	 */
	public String getAppinfoItem(String condition) {
		SQLiteDatabase db = getReadableDatabase();
		// The limit of 1 reads only the first row for a key. A missing key makes the method return
		// the empty string rather than null.
		Cursor cu = db.query("appinfo", new String[] { "value" }, "key=?",
				new String[] { condition }, "", "", "1");
		int rows_num = cu.getCount();
		String backvalue = "";
		if (rows_num != 0) {
			cu.moveToFirst();
			backvalue = cu.getString(0);
		}
		cu.close();
		db.close();
		Log.d("AppinfoDao", "getaAppinfoItem" + " condition:" + condition
				+ " value:" + backvalue);
		return backvalue;
	}

	/**
	 * 设置appinfo当前值
	 * 
	 * @param condition
	 *            参数名
	 * @param value
	 *            参数值
	 */
	public void setAppinfoItem(String condition, String value) {
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("value", value);
		// An update changes only existing rows, so a key that is absent from the table stays
		// absent; no row is inserted.
		db.update("appinfo", values, "key=?", new String[] { condition });
		db.close();
		Log.d("AppinfoDao", "setAppinfoItem" + " condition:" + condition
				+ " value:" + value);
	}

}
