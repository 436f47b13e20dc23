/*
 * Keeps the app's working folders: www and zip under the private files directory, plus the
 * external cache directory. initcachefolder creates any that are missing. cleanwwwfolder wipes www
 * through Filetool and then calls initcachefolder to recreate it. unzipapp extracts zip/app.zip
 * into www through Ziptool.
 */
package com.valvalio.hnsp.tools;

import android.app.Activity;
import android.util.Log;

import java.io.File;

/**
 * 缓存操作工具
 */
public class Cachetool {
	/**
	 * 初始化缓存文件夹,若缓存文件夹存在则不新建,不存在才新建
	 * 
	 * @param nowActivity
	 */
	public static void initcachefolder(Activity nowActivity) {
		String wwwpath = nowActivity.getFilesDir() + "/www";
		File wwwpathfilefolder = new File(wwwpath);
		// mkdirs also creates any missing parent folders.
		if (!wwwpathfilefolder.exists()) {
			wwwpathfilefolder.mkdirs();
			Log.d("缓存操作cachetool", "新建目录" + wwwpathfilefolder);
		}
		String zippath = nowActivity.getFilesDir() + "/zip";
		File zippathfilefolder = new File(zippath);
		if (!zippathfilefolder.exists()) {
			zippathfilefolder.mkdirs();
			Log.d("", "新建目录" + zippathfilefolder);
		}
		String expath = nowActivity.getExternalCacheDir() + "";
		File expathfilefolder = new File(expath);
		if (!expathfilefolder.exists()) {
			expathfilefolder.mkdirs();
			Log.d("", "新建目录" + expathfilefolder);
		}
		Log.d("www文件目录", wwwpath);
		Log.d("zip文件目录", zippath);
		Log.d("ex文件目录", expath);
	}

	/**
	 * 清空www缓存目录
	 * 
	 * @param nowActivity
	 */
	public static void cleanwwwfolder(Activity nowActivity) {
		String wwwpath = nowActivity.getFilesDir() + "/www";
		Log.d("缓存操作cachetool", "清空www目录开始");
		Filetool.RecursionDeleteFile(new File(wwwpath));
		Log.d("缓存操作cachetool", "清空www目录结束");
		// Needed because the recursive delete removes the www folder itself, not only its
		// contents.
		initcachefolder(nowActivity);
	}

	public static boolean unzipapp(Activity nowActivity) {
		String wwwpath = nowActivity.getFilesDir() + "/www";
		String zippath = nowActivity.getFilesDir() + "/zip";
		Log.d("缓存操作cachetool", "解压" + zippath + "/app.zip开始");
		try {
			Ziptool.unZipFile(zippath + "/app.zip", wwwpath);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
