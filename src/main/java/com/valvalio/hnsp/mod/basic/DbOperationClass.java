/*
 * Runs insert, delete, update and query calls on the app's SQLite database, each built from a JSON
 * object whose keys name columns or SQL clauses. Every call opens the database through
 * StorageClass, does one operation, closes it and returns a DbBackPack holding a success flag and
 * a data string that is already JSON text. getBackStr turns such a pack into the
 * {"state":...,"data":...} reply string, so quoted status messages and the query's row array can
 * be spliced in as they are.
 */
package com.valvalio.hnsp.mod.basic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.valvalio.hnsp.mod.basic.pack.DbBackPack;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbOperationClass extends Activity {
	private StorageClass storage;			// 内部存储

	public DbOperationClass(Context context){
		storage = new StorageClass(context);  
	}
	
	/**
	 * Each key of db_msg becomes a column and its value is stored as a string via getString, so
	 * {"userName":"a","money":"5"} inserts one row with two text values.
	 */
	public DbBackPack db_insert(String table_name, JSONObject db_msg) throws JSONException{
		SQLiteDatabase sqlDb = storage.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		if(sqlDb.isOpen()){
			Log.d("args", db_msg.toString());
			Iterator<?> iterator = db_msg.keys();
            while (iterator.hasNext()) {
            	String arg = (String)iterator.next();
            	values.put(arg, db_msg.getString(arg));
            }
		}
		
    	DbBackPack backpack;
    	// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, which is why
    	// only results above -1 count as success.
    	if(sqlDb.insert(table_name, null, values) > -1){
    		// The message carries its own quotes so getBackStr can drop it in as a JSON string
    		// value.
    		backpack = new DbBackPack(true, "\"插入成功\"");
    	}else{
    		backpack = new DbBackPack(false, "\"插入失败\"");
    	}
    	sqlDb.close();
    	
    	return backpack;
    }
	
	/**
	 * Splices data in unquoted, so it must already be valid JSON text, e.g. a pack (true,
	 * "[{...}]") gives {"state":1,"data":[{...}]}.
	 */
	public String getBackStr(DbBackPack dbp){
    	String backStr = "{\"state\":";
		if(dbp.isOperationSuccess()){
	    	backStr += "1,\"data\":"+dbp.getData()+"}";
		}else{
			backStr += "0,\"data\":"+dbp.getData()+"}";
		} 		
		
		return backStr;
    }
	
	/**
	 * Only the value of whichever key the iterator yields last is used, passed raw as the WHERE
	 * clause with no arguments, e.g. {"where":"_id=3"} deletes rows whose _id is 3.
	 */
	public DbBackPack db_delete(String table_name, JSONObject db_msg) throws JSONException{
		SQLiteDatabase sqlDb = storage.getWritableDatabase();
		String key = null;
    	if(sqlDb.isOpen()){
			Iterator<?> iterator = db_msg.keys();
            while (iterator.hasNext()) {
            	key = (String)iterator.next();
            }
		}
    	int num = sqlDb.delete(table_name, db_msg.getString(key), null);
    	sqlDb.close();
    	
    	DbBackPack backpack;
    	// Deleting zero rows is reported as a failure, the same as an unmatched condition.
    	if(num>0)
    	{
    		backpack = new DbBackPack(true, "\"删除成功\"");
    	}else{
    		backpack = new DbBackPack(false, "\"删除失败\"");
    	}
		return backpack;
    }
	
	/**
	 * db_msg must hold a "selection" string used as the WHERE clause and a nested "db_msg" object
	 * of column/value pairs; getString and getJSONObject throw JSONException when either is
	 * absent.
	 */
	public DbBackPack db_update(String table_name, JSONObject db_msg) throws JSONException{
		SQLiteDatabase sqlDb = storage.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	
    	String selection = db_msg.getString("selection");
    	JSONObject db_info = db_msg.getJSONObject("db_msg");
    	Log.d("args", db_info.toString());
    	if(sqlDb.isOpen()){
    		Log.d("args", "开启了");
			Iterator<?> iterator = db_info.keys();
			Log.d("args", String.valueOf(iterator.hasNext()));
            while (iterator.hasNext()) {
            	String arg = (String)iterator.next();
            	values.put(arg, db_info.getString(arg));
            }
		}
    	
    	int num = sqlDb.update(table_name, values, selection, null);
    	sqlDb.close();
    	Log.d("行数", num+"");
    	DbBackPack backpack;
    	// An update that matches no rows counts as a failure.
    	if(num>0)
    	{
    		Log.d("consle", "修改了");
    		backpack = new DbBackPack(true, "\"修改成功\"");
    	}else{
    		backpack = new DbBackPack(false, "\"修改失败\"");
    	}
    	return backpack;
    }
	
	/**
	 * All six keys columns, selection, groupBy, having, orderBy and limit must be present or
	 * getString throws; an empty value becomes null, which the query treats as no clause at all.
	 */
	public DbBackPack db_query(String table_name, JSONObject db_msg) throws JSONException{
		SQLiteDatabase sqlDb = storage.getReadableDatabase();
		String[] columns = null;
    	String selection = null;
		String groupBy = null;
    	String having = null;
		String orderBy = null;
    	String limit = null;
    	
    	if(sqlDb.isOpen()){
    		
    		Log.d("array", db_msg.toString());
    		String temp = db_msg.getString("columns");
    		if(!TextUtils.isEmpty(temp)){
    			// Split on commas without trimming, so "userName,money" gives two columns but a
    			// space after a comma becomes part of the next name.
    			columns = temp.split(",");
    		}
    		
    		selection = db_msg.getString("selection");
    		if(TextUtils.isEmpty(selection)){
    			selection = null;
    		}
    		
    		groupBy = db_msg.getString("groupBy");
    		if(TextUtils.isEmpty(groupBy)){
    			groupBy = null;
    		}
    		
    		having = db_msg.getString("having");
    		if(TextUtils.isEmpty(having)){
    			having = null;
    		}
    		
    		orderBy = db_msg.getString("orderBy");
    		if(TextUtils.isEmpty(orderBy)){
    			orderBy = null;
    		}
    		
    		limit = db_msg.getString("limit");
    		if(TextUtils.isEmpty(limit)){
    			limit = null;
    		}
		}
		Cursor cursor = sqlDb.query(table_name, columns, selection, null, groupBy,
				having, orderBy, limit);
		
		JSONArray array = new JSONArray();
		if(cursor.moveToFirst()){
			do{
				JSONObject json = new JSONObject();
				for (int i=0; i < cursor.getColumnCount(); i++)
		        {
					// Each row becomes a JSON object keyed by column name, with every value read
					// as a string.
					int columnIndex = cursor.getColumnIndex(cursor.getColumnNames()[i]);
					json.put(cursor.getColumnNames()[i], cursor.getString(columnIndex));
		        }
				array.put(json);
			}while(cursor.moveToNext());
		}
		
		cursor.close();
		sqlDb.close();
		Log.d("array", array.toString());
		DbBackPack backpack;
		// An empty result is reported as failure, so no matching rows and a failed query look the
		// same to the caller.
		if(array.length() > 0){
			backpack = new DbBackPack(true, array.toString());
		}else{
			backpack = new DbBackPack(false, "\"查询失败\"");
		}
		return backpack;
	}
}
