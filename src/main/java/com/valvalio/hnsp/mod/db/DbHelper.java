/*
 * Opens the app's SQLite database through one shared helper instance. On first creation it builds
 * the appinfo key/value table and seeds its appver row from GlobalConfig.AVER. The DAO classes
 * then read and update that row.
 */
package com.valvalio.hnsp.mod.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valvalio.hnsp.statics.GlobalConfig;

/**
 * 
 * 具体数据容器
 * 
 */
public class DbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "wosales.db";

	private static final int DATABASE_VERSION = 3;
	private static DbHelper mInstance = null;
	private static final String NAME_TABLE_CREATE = "create table appinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,value TEXT);";
	

	DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 单例入口
	 */
	public static synchronized DbHelper getInstance(Context context) {
		// The first caller's Context is kept for the helper's whole lifetime; later calls ignore
		// their argument and get the same instance.
		if (mInstance == null) {
			mInstance = new DbHelper(context);
		}
		return mInstance;
	}

	/**
	 * 创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(NAME_TABLE_CREATE);
		// The appver row must exist from the start, because setAppinfoItem only updates existing
		// keys and never inserts one.
		db.execSQL("insert into appinfo (key,value) values ('appver','"+GlobalConfig.AVER+"')");
		Log.d("DbHelper", "创建数据库");
	}

	/**
	 * 不支持升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 删除数据库
	 */
	public boolean deleteDatabase(Context context){
		return context.deleteDatabase(DATABASE_NAME);
	}

}
