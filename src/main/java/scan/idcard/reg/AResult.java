/*
 * Builds the result screen shown after a capture. It is a RelativeLayout holding a full-size
 * SurfaceView, the captured photo and a right-hand column of two text buttons. The photo is
 * decoded from Global.photoPath only when Global.photoBitmap is empty, and the result is cached
 * there. The "again" button sends message 5 and the OK button sends message 7 to the handler
 * passed in. In BIDC these mean going back to the capture screen and finishing with result 1. Each
 * button disables itself and switches to its pressed image before sending, so one tap sends one
 * message.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AResult {

	private RelativeLayout rootLayout;
	private Handler handler;
	
	public AResult(Context context, Handler hdl)
	{
		rootLayout = null;
		handler = null;

		// The handler must be set before buildLayout, because the button listeners send through
		// it.
		handler = hdl;		
		buildLayout(context);
	}
	
	public RelativeLayout getRootLayout() { return rootLayout; }

	private void buildLayout(Context context)
	{
        rootLayout = new RelativeLayout(context);
        
        // 1) 创建surface view
	    SurfaceView surfaceView = new SurfaceView(context);
        RelativeLayout.LayoutParams surfaceViewParams =
        		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        surfaceViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);	//居中
        surfaceView.setLayoutParams(surfaceViewParams);
        rootLayout.addView(surfaceView);

        // 2) 创建图片背景
        ImageView m_Pic = new ImageView(context);
        RelativeLayout.LayoutParams pRelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);        
        m_Pic.setLayoutParams(pRelParams);
        
        // The decoded bitmap is reused across result screens until BIDC's finishWithResult
        // recycles it and sets it to null.
        if(Global.photoBitmap == null)
        {
        	System.out.println(" AResult: decode jpeg...");
        	Global.photoBitmap = BitmapFactory.decodeFile(Global.photoPath); // 读取rgb图
        }
        // If decoding gives null, no image view is added, so only the surface and the buttons
        // appear.
        if(Global.photoBitmap != null)
        {        	
        	m_Pic.setImageBitmap(Global.photoBitmap);
        	rootLayout.addView(m_Pic);
        }
        
        // 3) 创建按钮
        LinearLayout mBtnLayout = new LinearLayout(context);
        LinearLayout.LayoutParams pRelParams1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);        
        mBtnLayout.setLayoutParams(pRelParams1);
        // The column fills the parent, and this gravity stacks the two buttons vertically, centred
        // against the right edge.
        mBtnLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mBtnLayout.setOrientation(LinearLayout.VERTICAL);
        
        final TextView takeAgain = new TextView(context);
        // Each button is a square Global.buttonSize pixels wide.
        RelativeLayout.LayoutParams aginParams = new RelativeLayout.LayoutParams(Global.buttonSize, Global.buttonSize);
        aginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        aginParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        takeAgain.setLayoutParams(aginParams);
        setButtonBackground(takeAgain, false);
        takeAgain.setTextSize(Global.againTextSize);
        takeAgain.setTextColor(Global.againTextColor);
        takeAgain.setText(Global.againText);
        takeAgain.setGravity(Gravity.CENTER);
        takeAgain.setFocusable(true);
        takeAgain.setClickable(true);        
        takeAgain.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{		
				// Disabling the button first stops a second tap from queuing a second message 5.
				takeAgain.setEnabled(false);//屏蔽按钮	
				setButtonBackground(takeAgain, true);
				sendMessage(5);      
			}});
        mBtnLayout.addView(takeAgain);
          
        final TextView takeOk = new TextView(context);
        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(Global.buttonSize, Global.buttonSize);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        takeOk.setLayoutParams(okParams);
        setButtonBackground(takeOk, false);
        takeOk.setTextSize(Global.okTextSize);
        takeOk.setTextColor(Global.okTextColor);
        takeOk.setText(Global.okText);
        takeOk.setGravity(Gravity.CENTER);
        takeOk.setFocusable(true);
        takeOk.setClickable(true);       
        takeOk.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// The same guard for OK, so message 7 is sent only once.
				takeOk.setEnabled(false);//屏蔽按钮	
				setButtonBackground(takeOk, true);
				sendMessage(7);
			}});

        mBtnLayout.addView(takeOk);
        
        rootLayout.addView(mBtnLayout);
	}
	
	private void setButtonBackground(View v, boolean pressed)
	{
		try{
	        // The image path is resourceDir followed by the pressed or normal image name, so
	        // pressed=true picks pressedImageName.
	        String fname = Global.resourceDir + (pressed ? Global.pressedImageName : Global.normalImageName);
	        File mFd = new File(fname);
	        InputStream mDrawableIS = new FileInputStream(mFd);
	        BitmapDrawable imgDrawable = new BitmapDrawable(mDrawableIS);
	        v.setBackgroundDrawable(imgDrawable);
	        // The stream is closed after the drawable has decoded it.
	        mDrawableIS.close(); 
	        }catch(IOException ioe){ioe.printStackTrace();}
	}
	
	private void sendMessage(int messageID)
	{
		Message msg = new Message(); 
		msg.what = messageID;
		// The message is queued on the handler's thread, so the screen change in BIDC runs there
		// and not inside the click callback.
		handler.sendMessage(msg);
	}	
}
