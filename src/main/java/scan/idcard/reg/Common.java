/*
 * Holds static state for the recognition hand-off: a handler, two semaphores that start with no
 * permits, a cancel flag and a result code, plus a lazily created singleton that carries a library
 * directory.
 */
package scan.idcard.reg;

import android.os.Handler;

import java.util.concurrent.Semaphore;

/**
 * 通用方法类：识别界面与调用方之间的交接（处理器、信号量、取消标记、结果码）
 */
public final class Common
{
	public static Handler recogniseHandler = null;
	public static Semaphore recogniseLock = new Semaphore(0);
	public static Semaphore resultLock = new Semaphore(0);
	public static int cancelFlag = 0;
	public static byte resultCode = 0;
	private static Common instance = null;
	private String libDir = null;

	public static synchronized Common getInstance()
	{
		if(instance == null) instance = new Common();
		return instance;
	}

	public void initLibDir(String dir)
	{
		libDir = dir;
	}
}
