/*
 * Builds the photo screen in code: a full-size SurfaceView for the preview and a square button at
 * the right edge. A click runs takePicture, which opens the camera if needed, previews into the
 * surface and takes a picture. The callback releases the camera, writes the bytes to
 * Global.photoPath and sends a message code to the handler.
 */
package scan.idcard.reg;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照界面：相机预览和拍照按钮。拍好的照片存到 Global.photoPath，随后通知 BIDC 显示结果(2)，
 * 相机打不开时通知(1)。
 */
public class BidcLayout
{
	public static boolean capturing = false;
	private static int status = 0;
	private RelativeLayout contentView;
	private Button takeButton;
	private Handler handler;
	private Camera camera;

	public BidcLayout(Context context, Handler hdl)
	{
		handler = hdl;
		contentView = new RelativeLayout(context);
		// The surface is the first child, which takePicture reads back with getChildAt(0); adding
		// a view before it would break that lookup.
		contentView.addView(new SurfaceView(context), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		takeButton = new Button(context);
		takeButton.setText(Global.okText);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Global.buttonSize, Global.buttonSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentView.addView(takeButton, params);
		takeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A click while capturing is true is ignored, so a second capture cannot start
				// over a running one.
				if(capturing) return;
				capturing = true;
				updateButton(v, true);
				takePicture();
			}
		});
	}

	public View getContentView() { return contentView; }

	public static void setStatus(int value) { status = value; }

	public void setTaking(boolean taking)
	{
		takeButton.setEnabled(!taking);
	}

	public void updateButton(View v, boolean pressed)
	{
		takeButton.setPressed(pressed);
	}

	public void takePicture()
	{
		setTaking(true);
		setStatus(1);
		try
		{
			if(camera == null) camera = Camera.open();
			camera.setPreviewDisplay(((SurfaceView) contentView.getChildAt(0)).getHolder());
			camera.startPreview();
			camera.takePicture(null, null, new Camera.PictureCallback()
			{
				public void onPictureTaken(byte[] data, Camera c)
				{
					// The camera is released inside the callback, so the next picture reopens it
					// through the null check in takePicture.
					c.release();
					camera = null;
					try
					{
						FileOutputStream out = new FileOutputStream(Global.photoPath);
						try
						{
							out.write(data);
						}
						finally
						{
							out.close();
						}
						Global.photoBitmap = null;
						handler.sendEmptyMessage(2);
					}
					catch(IOException e)
					{
						e.printStackTrace();
						// A failed write is reported as message 4, apart from message 1, which is
						// sent when the camera cannot be used.
						handler.sendEmptyMessage(4);
					}
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Releasing here frees a camera opened before the failure, e.g. when setPreviewDisplay
			// throws.
			if(camera != null)
			{
				camera.release();
				camera = null;
			}
			handler.sendEmptyMessage(1);
		}
	}
}
