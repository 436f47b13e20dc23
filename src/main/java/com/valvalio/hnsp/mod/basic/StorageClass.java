/*
 * Opens the app's local SQLite file through SQLiteOpenHelper and creates its user table the first
 * time the database is built; DbOperationClass reads and writes it through this helper.
 */
package com.valvalio.hnsp.mod.basic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StorageClass extends SQLiteOpenHelper{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
	 * leaves the schema as it is.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String USER_INFOR ="USER_INFOR";
	private static final String DATABASE_NAME="wosale.db";
	
	public StorageClass(Context context){
		
		/*
		 * 构造方法 
		 * name :  数据库名称 
		 * version :  版本号,版本号递过时,onUpgrade方法会被执行  
		 * */
		
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
	}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
				int newVersion) {
			/*
			 * database 数据库 
			 * oldVersion 旧版本 
			 * newVersion 新版本 
			 * 数据库版本发生变化时,此方法会被调用
			 * */
		}
		
		/*
		 * 此方法只会在初始创建数据库的时候调用,以后操作数据库的时候是不会执行的 
		 * 数据库一般是操作表的,需要预先把表创建出来
		 * */
		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
			// Every data column is VARCHAR, matching DbOperationClass, which stores each value as
			// a string; _id is filled automatically.
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "+USER_INFOR+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,userName VARCHAR, password VARCHAR,phoneNum VARCHAR,money VARCHAR)");
		}
}
