/*
 * Checks for updates in the background and reports each stage to a CordovaApp. It posts the local
 * app and framework versions to the version server. If the framework versions differ, it downloads
 * a framework APK. If only the app version differs, it downloads the app zip, checks its MD5 and
 * records the new appver in appinfo. Progress text reaches the tv view through onProgressUpdate,
 * and outcomes reach mainHandler as CLOSEAPP, INSTALLAPK or COMPLETEINIT messages.
 */
package com.valvalio.hnsp.mod.update;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.valvalio.hnsp.CordovaApp;
import com.valvalio.hnsp.mod.db.dao.AppinfoDao;
import com.valvalio.hnsp.mod.net.NetHelper;
import com.valvalio.hnsp.statics.GlobalConfig;
import com.valvalio.hnsp.statics.HandlerEnum;
import com.valvalio.hnsp.tools.Filetool;
import com.valvalio.hnsp.tools.MD5FileUtil;
import com.valvalio.hnsp.tools.UItool;
import com.valvalio.hnsp.tools.Vertool;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class checkUpdateAsyncTask extends AsyncTask<Integer, String, String> {


	Dialog dialog;
	Context ctx;
	Dialog exitdialog;

	public  checkUpdateAsyncTask(Context ctx){//接受视图
		this.ctx=ctx;
		((CordovaApp)ctx).tv.setText("检查更新中..");
		dialog = UItool.createLoadingDialog(ctx, "检查更新中..");
		
	}


	@Override
	protected String doInBackground(Integer... arg0) {
		String appver = Vertool.getAppVer();
		String frameworkver=Vertool.getFrameworkVer(ctx);
		Log.d("程序appver", appver);
		Log.d("程序frameworkver", frameworkver);
		String backstr = NetHelper.sendPost(GlobalConfig.VER_CHECK_SERVER,
				"appver=" + appver+"&"+"frameworkver="+frameworkver);
		Log.d("UpdateHelper", backstr);
		// An empty reply means the check failed. The app is asked to close, and no completion
		// message is sent.
		if (backstr.equals("")) {
			dialog.dismiss();
			sendMsgClose("检查最新文件包失败，请退出重试");
		} else {
			this.publishProgress("更新处理中..");
			try {
				JSONObject vercheckobj = new JSONObject(backstr);
				String server_appver = vercheckobj.getString("zipver");
				String appmd5=vercheckobj.getString("appmd5");
				String server_frameworkver=vercheckobj.getString("frameworkver");
				String downloadframeworkpath=vercheckobj.getString("downloadframeworkpath");
				String downloadapppath=vercheckobj.getString("downloadapppath");
					// The framework version is checked first. When it differs, only the APK path
					// runs and the app version is left for a later pass.
					if (!server_frameworkver.equals(frameworkver)) {// 判断框架版本是否相等
																// 不等则下载安装包
						this.publishProgress("下载沃售宝程序中..");
						Log.d("UpdateHelper", "版本:" + frameworkver);
						try {
							((CordovaApp)ctx).setFramework_right(false);
							Filetool.downloadFile(downloadframeworkpath,
									Filetool.getDownloaddir(ctx)  + "framework.apk",
									this);
						} catch (IOException e) {
							e.printStackTrace();
							this.sendMsgClose("更新程序出错,请检查网络");
							return null;
						}
						// After INSTALLAPK, control falls through to the end, so COMPLETEINIT is
						// sent as well.
						this.sendMsg(HandlerEnum.INSTALLAPK,new Bundle());

					} else {
						if (!server_appver.equals(appver)) {// 判断核心-H5是否版本相等
															// 不等则全量下载
															// 不可下就退出程序

							this.publishProgress("更新程序中..");
							Log.d("UpdateHelper", "版本:" + appver);
							try {
								Filetool.downloadFile(downloadapppath, ctx.getFilesDir()+"/zip/app.zip", this);
								try {
									String md5=MD5FileUtil.getFileMD5String(new File(ctx.getFilesDir()+"/zip/app.zip"));
									Log.d("MD5", md5);
									// A mismatched digest closes the app and leaves appver
									// unchanged. If computing the digest throws, the error is only
									// printed and appver is still updated.
									if(!md5.equals(appmd5)){
										this.sendMsgClose("数据包校验出错,请重新下载");
										Log.d("cuat", appmd5);
										return  null;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								AppinfoDao appDao=new AppinfoDao();
								appDao.setAppinfoItem("appver", server_appver);
								appDao.close();
							} catch (IOException e) {
								e.printStackTrace();
								this.sendMsgClose("更新程序出错,请检查网络");
								return null;
							}
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
				dialog.dismiss();
				sendMsgClose("检查最新文件包失败，请退出重试");
				return null;
			}
			dialog.dismiss();
			this.sendMsg(HandlerEnum.COMPLETEINIT,new Bundle());
		}
		return null;
	}

	/**
	 * Public wrapper around the protected publishProgress, for code that is handed this task, such
	 * as Filetool.downloadFile.
	 */
	public void publish(String value){
		this.publishProgress(value);
	}
	@Override
	protected void onProgressUpdate(String... values) {//显示update系统参数
		Log.d("UpdateHelper asyntask任务更新", values[0]);
		((CordovaApp)ctx).tv.setText(values[0]);;
	}

 
	protected void sendMsgClose(String msg) {
			Message sendmsg = Message.obtain();//已有对象的时候调用可以重复利用
			sendmsg.what = HandlerEnum.CLOSEAPP;
			Bundle bundle=new Bundle();
			// The handler reads the text to show from the bundle under the key showmsg.
			bundle.putString("showmsg", msg);
			sendmsg.setData(bundle);
			((CordovaApp) ctx).mainHandler.sendMessage(sendmsg);
	}
	
	protected void sendMsg(int what,Bundle bd) {
		Message sendmsg = Message.obtain();//已有对象的时候调用可以重复利用
		sendmsg.what = what;
		sendmsg.setData(bd);
		((CordovaApp) ctx).mainHandler.sendMessage(sendmsg);
	}
	
}
