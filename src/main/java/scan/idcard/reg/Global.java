/*
 * Static settings shared by the photo screen: screen size, the working folders under external
 * storage, the photo file and its bitmap, and the texts, colours and sizes of the buttons.
 */
package scan.idcard.reg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

/**
 * 全局参数：屏幕尺寸、工作目录、照片、按钮外观
 */
public final class Global
{
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static String configDir = Environment.getExternalStorageDirectory().getPath() + "/bidc/";
	/**
	 * These paths are derived from configDir when the class loads, so changing configDir later
	 * does not move tempDir, resourceDir or photoPath.
	 */
	public static String tempDir = configDir + "temp/";
	public static String resourceDir = configDir + "res/";
	public static String photoPath = tempDir + "photo.jpg";
	public static Bitmap photoBitmap = null;
	/** 0 keys ignored, 1 normal, 2 the engine's memory is freed on return */
	public static int memoryMode = 1;
	public static String normalImageName = "button_normal.png";
	public static String pressedImageName = "button_pressed.png";
	public static int buttonSize = 120;
	public static float againTextSize = 20;
	public static int againTextColor = Color.WHITE;
	public static String againText = "重拍";
	public static float okTextSize = 20;
	public static int okTextColor = Color.WHITE;
	public static String okText = "确定";

	public static void releaseMemory()
	{
		System.gc();
	}
}
