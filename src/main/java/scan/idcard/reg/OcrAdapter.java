/*
 * Static flags for the recognition run; volatile makes each write visible to other threads that
 * read them.
 */
package scan.idcard.reg;

/**
 * 识别过程的控制：取消、是否询问、是否中止
 */
public final class OcrAdapter
{
	static volatile boolean cancelled = false;
	static volatile boolean asking = false;
	static volatile boolean abort = false;

	public static void cancel()
	{
		cancelled = true;
	}

	public static void setAsking(boolean value)
	{
		asking = value;
	}

	public static void setAbort(boolean value)
	{
		abort = value;
	}
}
