/*
 * Runs the ID-card capture flow as an activity driven by message codes on its handler. Code 5
 * shows the BidcLayout capture screen, and code 2 switches to the AResult result screen after a
 * shot. Code 4 clears the capturing state, code 1 reports a camera failure, codes 1, 3 and 6
 * finish with result 0, and code 7 finishes with 1. When autoNext is set, a picture is taken 3 s
 * after code 5 and the flow returns to capture 1 s after code 2. finishWithResult frees the photo
 * and native memory, stores Common.resultCode and releases Common.resultLock for the waiting
 * caller.
 */
package scan.idcard.reg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

import slam.ajni.JniCall;

/**
 * 身份证识别控件
 * 
 * */

public class BIDC extends Activity 
{		
	private BidcLayout layout;
	private AResult resultView;
	private boolean autoNext;
	
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1:
				Toast.makeText(BIDC.this, "相机未正常开启，请重启设备后重试！", Toast.LENGTH_SHORT).show();
				finishWithResult((byte)0); // 直接返回到主界面
				break;
			case 2:
				BidcLayout.setStatus(0); // 拍摄完毕后。
				BidcLayout.capturing = false;			
				layout = null;
				resultView = new AResult(BIDC.this, this); // 显示结果
	            setContentView(resultView.getRootLayout());
	            if(autoNext) // 等待1秒后，自动跳到拍照界面
	    		{
	    			// The wait runs on a new thread so the handler's thread is not blocked; the
	    			// thread then posts code 5 instead of changing the screen itself.
	    			new Thread()
	    	        {
	    				public void run()
	    				{
	    					try
	    					{
	    						Thread.sleep(1000);		// 等待1秒
	    						BIDC.this.sendMessage(5);	// 进入拍照界面
	    					} 
	    					catch (InterruptedException e) 
	    					{ 
	    						e.printStackTrace();
	    					}
	    				}
	    			}.start();
	        	}
				break;
			case 3:
				BidcLayout.capturing = false;
				finishWithResult((byte)0);  // 返回主界面
				// Code 3 returns here, so unlike the other codes it skips super.handleMessage.
				return;
			case 4:
				try
				{
					BidcLayout.capturing = false;
					if(layout != null) layout.setTaking(false);
				}catch (Exception e){e.printStackTrace();}
				break;
			case 5: // 进入拍照界面
				
				resultView = null;
				layout = new BidcLayout(BIDC.this, this); // 准备拍照界面
				setContentView(layout.getContentView());
				
				Global.releaseMemory(); // 释放一部分空间
				if(autoNext) // 等待3秒后，自动拍照
		    	{
		    		new Thread()
					{
						public void run()
						{
							try 
							{
								Thread.sleep(3000); // 等待3秒				
								// layout is checked because a screen switch during the 3 s wait
								// may have set it to null.
								if(layout != null) layout.takePicture(); // 进入拍照
							} 
							catch (InterruptedException e) { e.printStackTrace();}
						}
					}.start();
		    	}
				break;
			case 6:
				finishWithResult((byte)0);
				break;
			case 7: // 按ok键
				finishWithResult((byte)1);
				break;
			default: 
				BidcLayout.capturing = false;
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题.
		
		System.out.println(" BIDC: onCreate... ");
		// 读取屏幕参数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is stored in Global for other classes to read.
		Global.screenWidth = dm.widthPixels;
		Global.screenHeight = dm.heightPixels;
		System.out.println(" BIDC: width="+Global.screenWidth+", height="+Global.screenHeight);
		
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 不锁屏.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏.
		
		prepareDirectories();
		// The first capture screen is built when the handler handles code 5, not directly in
		// onCreate.
		sendMessage(5);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		System.out.println(" BIDC: onPause...");
		// Clearing the flag when the activity pauses stops the capture thread.
		BidcLayout.capturing = false; // 终止拍照线程
	}
	
	/* 准备存储目录 */
	private void prepareDirectories()
	{
		// 准备临时工作目录
		File file = new File(Global.tempDir);
		// mkdirs also creates any missing parent directories; it is skipped when the directory
		// already exists.
		if(!file.exists()) file.mkdirs();	
		
		// 配置文件保存目录  
		file = new File(Global.configDir);
		if (!file.exists()) file.mkdirs();
	}

	private void sendMessage(int messageID)
	{
		Message msg = new Message(); 
		msg.what = messageID;
		handler.sendMessage(msg);
	}
	
	private void finishWithResult(byte b)
	{
		layout = null;
		resultView = null;
		
		// 释放底层内存
		if(Global.memoryMode == 2) JniCall.getInstance().freeMemory((byte)0);
		
		if(Global.photoBitmap != null)
		{
			Global.photoBitmap.recycle();
			Global.photoBitmap = null;
		}
		this.finish();		
		// The result code is stored before the lock is released, so the released caller reads the
		// final value.
		Common.resultCode = b;
		Common.resultLock.release();// 返回前端
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		boolean res = true;
		// In memory mode 0 every key is consumed with true and nothing else happens, so Back does
		// not close the screen.
		if(Global.memoryMode == 0) return res;
		
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			finishWithResult((byte)0);	return res;	// 手动返回
		case KeyEvent.KEYCODE_ENTER:			
			if(layout != null) 
			{
				// The capturing flag stops a second Enter from starting another shot while one is
				// in progress.
				if(!BidcLayout.capturing)
				{
					BidcLayout.capturing = true;
					layout.updateButton(null, true);
					layout.takePicture(); // 按ok键，拍照
				}
			}
			else
			{
				// On the result screen, Enter acts like OK and finishes with result 1.
				if(resultView != null) finishWithResult((byte)1); // 按ok键，返回
			}
			return res;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		System.out.println(" BIDC: onDestroy()");
		Global.releaseMemory();
	}

}
