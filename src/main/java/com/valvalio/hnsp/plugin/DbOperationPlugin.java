/*
 * Runs insert, delete, update and query requests from the page against a named table through
 * DbOperationClass. execute parses the table name and a db_data object from the arguments. It then
 * hands the matching operation to Cordova's thread pool and returns at once. The worker turns the
 * returned DbBackPack into a string with getBackStr and answers through echo, and any exception
 * becomes an error reply carrying the exception text.
 */
package com.valvalio.hnsp.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.valvalio.hnsp.mod.basic.DbOperationClass;
import com.valvalio.hnsp.mod.basic.pack.DbBackPack;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作插件
 * 
 *
 */
public class DbOperationPlugin extends CordovaPlugin {
    
    private String arg1;
    private String arg2;
    
	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean r = false;
		Log.d("action", action);
		// Arguments are read before the action is checked, so every call, even one with an unknown
		// action, needs a string at index 0 and a JSON string at index 1 holding a "db_data"
		// object; otherwise a JSONException leaves execute.
		Log.d("message", args.getString(0) + "<--->" + args.getString(1));
		final String table_name = args.getString(0);
		JSONObject resJO = new JSONObject(args.getString(1));
		final JSONObject data_msg = resJO.getJSONObject("db_data");
		// One DbOperationClass per call, built on the current activity and captured by whichever
		// worker runnable is queued below.
		final DbOperationClass dbo = new DbOperationClass(this.cordova.getActivity());
		final DbOperationPlugin plugin = this;
		
		if(action.equals("DB_INSERT")) {
			/**
			 * 向数据库中插入数据，在一个runable中完成，异步调用
			 */
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						DbBackPack dbp = dbo.db_insert(table_name, data_msg);
						plugin.echo(dbo.getBackStr(dbp), callbackContext);
					} catch (Exception e) {
						Log.e("DbOperationPlugin", "db_insert failed", e);
						callbackContext.error(e.toString());
					}
				}
			});
			
			r = true;
		} else if(action.equals("DB_DELETE")) {
			/**
			 * 删除数据中中数据
			 */
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						DbBackPack dbp = dbo.db_delete(table_name, data_msg);
						plugin.echo(dbo.getBackStr(dbp), callbackContext);
					} catch (Exception e) {
						Log.e("DbOperationPlugin", "db_delete failed", e);
						callbackContext.error(e.toString());
					}
				}
			});
			r = true;
		} else if(action.equals("DB_UPDATE")) {
			/**
			 * 更新数据库数据
			 */
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						DbBackPack dbp = dbo.db_update(table_name, data_msg);
						plugin.echo(dbo.getBackStr(dbp), callbackContext);
					} catch (Exception e) {
						Log.e("DbOperationPlugin", "db_update failed", e);
						callbackContext.error(e.toString());
					}
				}
			});
			r = true;
		} else if(action.equals("DB_QUERY")) {
			/**
			 * 查询数据库内容
			 */
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						DbBackPack dbp = dbo.db_query(table_name, data_msg);
						plugin.echo(dbo.getBackStr(dbp), callbackContext);
					} catch (Exception e) {
						Log.e("DbOperationPlugin", "db_query failed", e);
						callbackContext.error(e.toString());
					}
				}
			});
			r = true;
		}
		
		return r;
	}
	
	protected void echo(String backStr,CallbackContext callbackContext) {
		// A null or empty result string becomes an error reply, so each finished worker run
		// answers the page with either success or error.
		if(!TextUtils.isEmpty(backStr)) {
			callbackContext.success(backStr);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}
	
}
