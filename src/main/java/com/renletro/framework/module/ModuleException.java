/*
 * Exception identified by a message code plus argument strings, whose text is resolved only when
 * getMessage runs, from a table shared by all instances. loadMessages fills that table from a
 * UTF-8 properties file under a lock that lookups also take. getMessage looks up the code and
 * expands {n} placeholders from the arguments and {cause} from the cause's message.
 */
package com.renletro.framework.module;

import com.renletro.foundation.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模块异常处理
 */
public class ModuleException extends Exception {
	private static final Properties messageTable = new Properties();	//异常信息表
	private static final Pattern placeholderPattern = Pattern.compile("\\{\\w+\\}");	//占位符的正则表达式
	private String code;
	private String[] messages;
	
	public ModuleException(String code, Throwable e, String... messages){
		super(e);
		this.code = code;
		this.messages = messages;
	}
	
	public ModuleException(String code, String... messages){
		this.code = code;
		this.messages = messages;
	}
	
	/**
	 * 加载异常信息文件
	 * @param exceptionFile
	 */
	public static void loadMessages(File exceptionFile){
		synchronized(messageTable){
			// The table is cleared before reading, so a failed or missing file leaves it empty
			// rather than holding the previous contents.
			messageTable.clear();
			Reader reader = null;
			try {
				reader = new InputStreamReader(new FileInputStream(exceptionFile), Charset.forName("UTF-8"));
				messageTable.load(reader);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	public static void main(String[] args){
		loadMessages(new File("WebRoot/modules/exceptions.ini"));
		ModuleException e = new ModuleException("M-00001");
		System.out.println(e.getMessage());
	}

	@Override
	public String getMessage(){
		String msg = null;
		synchronized(messageTable){
			msg = messageTable.getProperty(code);
		}
		if (msg != null){
			Matcher m = placeholderPattern.matcher(msg);
			StringBuilder sb = new StringBuilder();
			int lastEndIndex = 0;
			while(m.find()){
				int startIndex = m.start();
				int endIndex = m.end();
				String holder = m.group();
				sb.append(msg.substring(lastEndIndex, startIndex));
				// Example: the text "Module {0} failed: {cause}" with messages ["base"] and a
				// cause whose message is "disk" yields "Module base failed: disk". A placeholder
				// naming neither cause nor an index below messages.length adds nothing.
				holder = holder.replaceAll("\\{|\\}", "").trim();
				Integer index = StringUtil.toInteger(holder);
				if ("cause".equalsIgnoreCase(holder)){
					sb.append(getCause() == null ? "" : getCause().getMessage());
				}
				else if (index != null && index < messages.length)
					sb.append(messages[index]);

				lastEndIndex = endIndex;
			}
			if (lastEndIndex >= 0)
				sb.append(msg.substring(lastEndIndex));
			msg = sb.toString();
		}
		// An unknown code falls back to Throwable's message, which is the cause's toString for the
		// cause constructor and null otherwise.
		return msg == null ? super.getMessage() : msg;
	}
}
