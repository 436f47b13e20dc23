/*
 * File helpers: recursive deletion, an HTTP download that streams to disk and reports progress to
 * a checkUpdateAsyncTask, and chmod 755 calls run through Runtime.exec.
 */
package com.valvalio.hnsp.tools;

import android.content.Context;
import android.util.Log;

import com.valvalio.hnsp.mod.update.checkUpdateAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Filetool {
	/**
	 * 递归删除文件夹或文件
	 * 
	 * @param file
	 */

	public static void RecursionDeleteFile(File file) {
		// 首先判断是否为文件,是就直接删除
		if (file.isFile()) {
			// A path that is neither a file nor a folder, such as a missing one, is left
			// untouched.
			file.delete();
		}
		// 是文件夹,就获取这个文件夹中的所有文件夹和文件
		else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// 检查这个文件夹中包含的文件夹和文件是否为0
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}

			// 先删除这个文件夹中的所有文件夹和文件
			for (File f : childFile) {
				// Children go first because File.delete removes only empty folders.
				RecursionDeleteFile(f);
			}
			// 删除父文件夹
			file.delete();
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadpath
	 * @param savepath
	 * @throws IOException
	 */

	public static void downloadFile(String downloadpath, String savepath,Object obj)
			throws IOException {
		Log.d("Filetool:downloadpath", downloadpath);
		URL url = new URL(downloadpath);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = null;
		OutputStream outStream = null;
		try {
		inputStream = urlConn.getInputStream();
		// -1 means the server sent no length, and progress is then shown in kilobytes on every
		// chunk.
		long total = urlConn.getContentLength();
		File file = new File(savepath);
		outStream = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		long downloaded=0;
		String jindu="";
		while ((len = inputStream.read(buffer)) != -1) {
			
			outStream.write(buffer, 0, len);
			downloaded+=len;
			if (obj != null) {
				// obj must be a checkUpdateAsyncTask or null, or this cast fails on the first
				// chunk.
				checkUpdateAsyncTask cuat = (checkUpdateAsyncTask) obj;
				if (total != -1) {
					// Float division keeps the fraction: 512 of 2048 bytes gives 0.25, so 25%.
					// jindu holds the last text sent, so publish runs only when the whole percent
					// changes.
					if(!jindu.equals("下载进度:" + (int)(((float)downloaded / total )* 100) + "%")){
						cuat.publish("下载进度:" + (int)(((float)downloaded / total )* 100) + "%");
						  jindu="下载进度:" + (int)(((float)downloaded / total )* 100) + "%";
					}
					  
					
				} else {
					cuat.publish("下载进度:" + (int) (downloaded / 1024) + "k");
				}
			}

		}

		} finally {
			// The nested finally blocks close output, then input, then disconnect, and each runs
			// even if the step before it throws.
			try {
				if (outStream != null) {
					outStream.close();
				}
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} finally {
					urlConn.disconnect();
				}
			}
		}
	}

	/**
	 * 获取下载目录
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDownloaddir(Context ctx) {
		File tmp = new File(ctx.getFilesDir() + "/zip/");

		// mkdir creates only the last folder level.
		tmp.mkdir();

		String cmd = "chmod 755 " + ctx.getFilesDir() + "/zip/";
		try {
			// exec starts chmod without waiting for it to finish.
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("getDownloaddir", ctx.getFilesDir() + "/zip/");
		return ctx.getFilesDir() + "/zip/";

	}

	/**
	 * 加可执行权限
	 * 
	 * @param f
	 *            文件路径
	 */
	public static void setFileCanExec(String f) {

		String cmd = "chmod 755 " + f;
		Log.d("setFileCanExec", f);
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
