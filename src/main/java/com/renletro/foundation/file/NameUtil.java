/*
 * Returns a file name's extension from its last dot, dot included: "a.tar.gz" gives ".gz", while
 * "README" and null give an empty string.
 */
package com.renletro.foundation.file;

import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 名称实用方法类
 * </p>
 * 
 * 
 */
public class NameUtil {
	static {
		LogFactory.getLog(NameUtil.class);
	}

	/**
	 * 获取一个文件的扩展名
	 * 
	 * @param filename
	 *            文件名称
	 * @return 获取一个文件的扩展名，不存在则返回空
	 */
	public static String getFileExtension(String filename) {
		String s = "";
		if (filename == null)
			return s;
		int i;
		if ((i = filename.lastIndexOf("."))!=-1)
			s = filename.substring(i);
		return s;
	}
}
