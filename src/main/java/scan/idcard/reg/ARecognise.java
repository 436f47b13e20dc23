/*
 * Shows the waiting screen while an ID card is recognised, in landscape full screen. onCreate
 * builds the blurry-image prompt and shows a progress dialog that cannot be cancelled. It then
 * publishes its handler in Common.recogniseHandler and releases Common.recogniseLock so the
 * waiting thread can continue. Message 1 closes the progress dialog and finishes the activity, and
 * message 2 shows the prompt. The prompt's buttons set OcrAdapter's asking and abort flags.
 */
package scan.idcard.reg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

public class ARecognise extends Activity {

	private ProgressDialog progressDialog = null;
	private AlertDialog alertDialog = null;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 1 ends the screen, and message 2 shows the prompt built in onCreate; it is
			// skipped if the prompt was already dropped. Any other code is ignored.
			if(msg.what == 1)
			{
				dismissProgress();
				alertDialog = null;
				finish();
			}
			else if(msg.what == 2)
			{
				if(alertDialog != null) alertDialog.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	// 横屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏.
		
		createAlertDialog();
		showProgress();
		// The handler is published before the lock is released, so the released thread finds it
		// already set.
		Common.recogniseHandler = handler;
		Common.recogniseLock.release();
	}

	private void showProgress()
	{		
		progressDialog = new ProgressDialog(this);	
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(1);
		progressDialog.setTitle("身份证识别");
		progressDialog.setMessage("正在识别中,请稍候...");
    	progressDialog.setCancelable(false);
    	
    	progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
            	// The cancel flag is set before OcrAdapter.cancel, and the activity then closes
            	// itself in the same way as message 1.
            	Common.cancelFlag = 1;	// 标记取消
            	OcrAdapter.cancel();// 取消
            	dismissProgress();
        		alertDialog = null;
        		finish();
            }});
    	
    	progressDialog.show();
	}
	
	private void dismissProgress()
	{
		// The null check lets this run more than once, from message 1, the cancel button and
		// onDestroy.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void createAlertDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("图像模糊，是否继续？").setCancelable(false)
				.setPositiveButton("继续识别", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// Continue: asking and abort both become false; dialog.cancel only closes
						// the prompt and leaves the activity open.
						OcrAdapter.setAsking(false);		// 继续：不再询问
						OcrAdapter.setAbort(false);		// 继续：表示不返回，继续识别
						dialog.cancel();
					}
				})

				.setNegativeButton("返回", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						OcrAdapter.setAsking(false);		// 取消：不再询问
						// Back: asking becomes false and abort becomes true, asking recognition to
						// stop instead of going on.
						OcrAdapter.setAbort(true);		// 取消：表示返回，不继续
						dialog.cancel();
					}
				});

		alertDialog = builder.create();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		System.out.println(" ARecog: releasing resource");
		dismissProgress();
		alertDialog = null;
		Global.releaseMemory(); // 释放空间
	}	
}
