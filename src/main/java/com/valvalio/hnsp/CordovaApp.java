/*
 * Launch activity that starts Cordova and then either loads the start page directly in debug mode
 * or hands off to an update check. It creates a main-thread Handler that dispatches messages by
 * HandlerEnum code: close with a message, finish init, toast, open the APK installer, or hide the
 * loading overlay. finalinit unpacks app.zip into files/www and loads its index.html, or closes
 * the app when that fails. framework_right, set from outside, makes each resume or activity result
 * show the closing dialog again.
 */
package com.valvalio.hnsp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valvalio.hnsp.acitivty.BluetoothListActivity;
import com.valvalio.hnsp.mod.update.UpdateHelper;
import com.valvalio.hnsp.statics.GlobalConfig;
import com.valvalio.hnsp.statics.HandlerEnum;
import com.valvalio.hnsp.tools.Cachetool;
import com.valvalio.hnsp.tools.Filetool;

import java.io.File;

public class CordovaApp extends BaseActivity {
	/**
	 * Set before super.onCreate so code running during creation can already use the static
	 * context.
	 */
	public static Context applicationContext;
	public Handler mainHandler = null;
	boolean DEBUGMODE = false;
	boolean framework_right = true;
	String wwwpath;
	String zippath;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CordovaApp.applicationContext = this.getApplicationContext();  
		super.onCreate(savedInstanceState);
		GlobalConfig.VER_CHECK_SERVER = preferences.getString("VerCheckServer", GlobalConfig.VER_CHECK_SERVER);
		// Builds the web view and view layers; inithandler and initapp come after it because they
		// use tv, the mask and loadUrl.
		super.init();
		Filetool.getDownloaddir(this);
		inithandler();
		initapp();
	}

	public void inithandler() {
		// Without a Looper argument the Handler binds to the creating thread, here the UI thread,
		// so messages from other threads are handled where views can be touched.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 消息指定类型为关闭
				if (msg.what == HandlerEnum.CLOSEAPP) {
					// The message text travels in the data Bundle under the key "showmsg".
					CordovaApp.this.closeApp(msg.getData().getString("showmsg"));
					// 消息指定类型为完成或其他
				} else if (msg.what == HandlerEnum.COMPLETEINIT) {
					CordovaApp.this.finalinit();
				} else if (msg.what == HandlerEnum.SAY) {
					Toast.makeText(CordovaApp.this, "子线程说：" + msg.obj, 1000)
							.show();
				} else if (msg.what == HandlerEnum.INSTALLAPK) {
					Filetool.setFileCanExec(Filetool.getDownloaddir(CordovaApp.this) + "framework.apk");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://"
							+ Filetool.getDownloaddir(CordovaApp.this) + "framework.apk"),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}else if (msg.what == HandlerEnum.HIDEMASK) {
					hideMask();
				} 
			}
		};
	}

	public void  initapp() {
		// DEBUGMODE is false as declared, so the update check runs.
		if (DEBUGMODE) {
			this.loadUrl(launchUrl);
			hideMask();
		} else {
			UpdateHelper h = new UpdateHelper(this);
			h.checkUpdate();
		}

	}

	protected void closeApp(String closemsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示：");
		builder.setCancelable(false);
		builder.setMessage(closemsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
		});
		builder.create();
		builder.show();
	}

	public boolean initFile() {

		wwwpath = getFilesDir() + "/www";
		zippath = getFilesDir() + "/zip";
		File appzip = new File(zippath + "/app.zip");
		// The www folder is cleared before unpacking so no old files remain; the result is true
		// only if app.zip exists and unzipapp succeeds.
		if (appzip.exists()) {
			Cachetool.cleanwwwfolder(this);
			tv.setText("解压文件中");
			if (Cachetool.unzipapp(this))
				return true;
		} else {
			 Log.d("cordovaApp", zippath + "/app.zip不存在，启用网络更新zip包");
		}
		return false;
	}

	protected void finalinit() {
		if (initFile()) {
			this.loadUrl("file:///" + wwwpath + "/index.html");
			tv.setText("初始化完成,启动中...");
		} else {
			// Reached when initFile returns false, for example when app.zip is missing.
			closeApp("本地初始化失败,请重新安装新版沃售宝程序");
			 Log.d("123", "本地初始化失败");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once setFramework_right(false) has been called, every resume shows the closing dialog
		// again.
		if (!framework_right) {
			closeApp("请安装新版沃售宝程序");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d("CordovaApp onActivityResult", "返回应用");
		if (!framework_right) {
			closeApp("请安装新版沃售宝程序");
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void hideMask() {
		maskview.setVisibility(View.INVISIBLE);
	}

	public boolean isFramework_right() {
		return framework_right;
	}

	public void setFramework_right(boolean framework_right) {
		this.framework_right = framework_right;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets BluetoothListActivity's static flag when this activity is destroyed.
		if (BluetoothListActivity.flag != null) {
			BluetoothListActivity.flag = null;
		}
	}
}
