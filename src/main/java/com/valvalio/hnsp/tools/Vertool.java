/*
 * Builds a version string from the text of assets/ver.txt and the appver item read through
 * AppinfoDao, joined with a dot: 1.2 and 5 give 1.2.5.
 */
package com.valvalio.hnsp.tools;

import android.content.Context;

import com.valvalio.hnsp.mod.db.dao.AppinfoDao;

import java.io.IOException;
import java.io.InputStream;

public class Vertool {
	/**
	 * 获取整体程序版本
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getFrameworkVer(Context ctx) {

		String sver = "";
		try {
			InputStream is = ctx.getAssets().open("ver.txt");
			// available() is taken as the whole file size and read in one call. On an IOException
			// the method returns an empty string.
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			sver = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return sver;
		}
		return sver;
	}

	/**
	 * 获取app版本
	 * 
	 * @return app版本
	 */
	public static String getAppVer() {
		AppinfoDao appDao = new AppinfoDao();
		String av = appDao.getAppinfoItem("appver");
		appDao.close();

		return av;
	}
	/**
	 * 获取版本包括整体程序与app版本
	 * @param ctx
	 * @return 版本
	 */
	public static String getVer(Context ctx) {
		String fv=Vertool.getFrameworkVer(ctx);
		String av=Vertool.getAppVer();
		// If either part is empty, the result is empty rather than a string with a dangling dot.
		if (av.equals("")||fv.equals("")) {
			return "";
		}else{
			return fv+"."+av;
		}
	}
	
}
