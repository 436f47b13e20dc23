/*
 * Launches the camera to write a photo into a cache file in the app's external files directory,
 * then shrinks the picture to about 300 pixels wide and hands it back to the caller as a Base64
 * string under the extra "image2base64". The path is worked out once in onCreate, the capture
 * starts there, and onActivityResult decodes, scales and finishes with RESULT_OK or
 * RESULT_CANCELED.
 */
package com.valvalio.hnsp.mod.basic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.valvalio.hnsp.tools.ImageUtil;

import java.io.File;

import org.bouncycastle.util.encoders.UrlBase64Encoder;

public class TakePhotoClass extends Activity{
	//该拍照activity将照片保存到应用的外部文件目录，缩小后以base64字符串返回

	private static String IMAGE_PATH = null;
	private File mImageFile;
	/**
	 * Request code that lets onActivityResult recognise the camera's reply.
	 */
	private static final int REQUEST_PHOTO_CAMERA = 4;
	/**
	 * Target width in pixels for the returned image.
	 */
	private static final int DEFAULT_WIDTH = 300;
	
	UrlBase64Encoder urlEncode = new  UrlBase64Encoder();
	
   
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        // IMAGE_PATH is static, so the path is computed once per process and reused by later
        // instances.
        if (IMAGE_PATH == null) {
            IMAGE_PATH = getExternalFilesDir(null) + "/imagecache.jpg";
            Log.d("img path",IMAGE_PATH);
        }

        mImageFile = new File(IMAGE_PATH);
        if (!mImageFile.exists()) {
        	// Creates the directory so the camera has somewhere to write the file.
        	mImageFile.getParentFile().mkdirs();
        }
		
		//调用触发拍照事件
		if (savedInstanceState == null) {
			// Skipped when the activity is recreated with saved state, so a rotation does not
			// launch a second capture.
			startInfoCollect();
		}

	}

	/*启动相机拍照，照片保存到mImageFile*/

	public void startInfoCollect(){

		/*设置照片保存的文件路径*/
		Uri imageFileUri = Uri.fromFile(mImageFile); 
		/*设定拍照需要执行的饿Intent*/
		Intent it=new Intent("android.media.action.IMAGE_CAPTURE"); 
        /*存储拍照结果的*/
		it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(it,REQUEST_PHOTO_CAMERA);

	}

	//拍照完成后，将照片转为base64字符串返回给调用方
	@Override
	public  void onActivityResult(int requestCode,int resultCode,Intent intent){

		switch(requestCode){
			case REQUEST_PHOTO_CAMERA:
				Log.i("takephoto onActivityResult", "执行了");
				if (resultCode==RESULT_OK) {
					Intent mIntent = new Intent();
					String base64String = getImageBinary(IMAGE_PATH);
					mIntent.putExtra("image2base64", base64String);
					TakePhotoClass.this.setResult(RESULT_OK, mIntent);
					TakePhotoClass.this.finish();
				} else {
					TakePhotoClass.this.setResult(RESULT_CANCELED);
					TakePhotoClass.this.finish();
				}
				break;
			default:break;
		}
	}

	private String getImageBinary(String image_path) {
		String base64Code = null;
		// A missing file yields null, which then becomes the extra's value.
		if(!mImageFile.exists()){
			return null;
		}else{
			Bitmap bitMap = getBitMap(image_path);
 			byte[] byteArray = ImageUtil.Bitmap2Bytes(bitMap);
 			
 			// Base64.DEFAULT inserts line breaks into long output.
 			base64Code = Base64.encodeToString(byteArray, Base64.DEFAULT);
		}
		return base64Code;
	}
	
	private Bitmap getBitMap(String image_path){
		Bitmap bmp = null;
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // The first pass only reads the image size, without allocating pixels.
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image_path,bmpFactoryOptions);
        Log.d("out image:", bmpFactoryOptions.outHeight+"-"+bmpFactoryOptions.outWidth);
        // Integer division happens before ceil, so a 4000-pixel-wide photo gives 13 and one under
        // 300 wide gives 0, which the decoder treats as 1.
        int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/DEFAULT_WIDTH);
        bmpFactoryOptions.inSampleSize = widthRatio;
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(image_path,bmpFactoryOptions);
        Log.d("bitmap", bmp.getWidth()+"-"+bmp.getHeight());
        //bitmap的宽度超出DEFAULT_WIDTH不超过20个像素时不进行处理
        Bitmap smallBmp;
        // Only widths above 320 are resized, e.g. 307 stays as decoded while 600 is scaled down to
        // 300; the larger bitmap is recycled once the copy exists.
        if(bmp.getWidth()-DEFAULT_WIDTH>20){
        	smallBmp = ImageUtil.resizeBitmap(bmp,DEFAULT_WIDTH);
        	bmp.recycle();
        }else{
        	smallBmp = bmp;
        }
        Log.d("small bmp", smallBmp.getWidth()+"-"+smallBmp.getHeight());
        
		return smallBmp;
	}
	
	 @Override
	    protected void onStop() {
	        super.onStop();
	        /**删除临时存储的图片文件*/
	        if (mImageFile.exists())
	        {
	        	// Clears the cached photo whenever the screen stops, so no image stays on storage
	        	// after the activity leaves view.
	        	mImageFile.delete();
	        }
	    }

}
