/*
 * Static file logger for the reader code. When external storage is mounted, each log call enqueues
 * a text entry to FileLogger with the tag, phone model, time and message; otherwise it writes an
 * error to the Android log. setLogTag sets the tag and starts FileLogger.
 */
package app.reader;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import filelog.FileLogger;
import filelog.TextLogEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ReaderLog 
{
	private static FileLogger logWriter = new FileLogger();
	private static String logTag = null;
    private static String[] logFields = new String[4];
    public static String getLogDirectory()
    {
    	String sdStatus=Environment.getExternalStorageState(); 
    	if(!sdStatus.equals(Environment.MEDIA_MOUNTED))  
    		return null;
    	return Environment.getExternalStorageDirectory().toString();
    }
    
    public static void setLogTag(String logTag) 
    {
    	ReaderLog.logTag = logTag;
    	FileLogger.start();
	}
    
    public static void log(String log)
    {
    	try 
    	{
    		if (getLogDirectory() != null) 
    		{
        		Date date = new Date(System.currentTimeMillis());
    			// hh is the 12-hour clock, so 13:05:07.250 is written as 01:05:07.250.
    			SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss.SSS");
    			String time = format.format(date);
    			String model = Build.MODEL;
    			
    			// logTag stays null until setLogTag runs, which ReaderDriver calls once the serial
    			// number is read.
    			logFields[0] = logTag;
    			logFields[1] = model;
    			logFields[2] = time;
    			logFields[3] = log;
    	        FileLogger.enqueue(new TextLogEntry("btreader_log", logFields));
    		}
    		else 
    		{
    			Log.e("log", "获取SD路径失败");
    		}
    	} 
    	catch (Exception e) 
    	{
    		// Logging failures are swallowed here, so callers never see them.
    		e.printStackTrace();
    	}
    }
}
