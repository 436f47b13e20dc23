/*
 * Template method that converts its first argument with StringUtil.toUnicode, writing carriage
 * returns and line feeds as escape text.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.FluentMap;

import freemarker.template.TemplateMethodModel;

import java.util.List;
import java.util.Map;

/**
 * 转成Unicode模板方法<br>
 * 使用说明：${unicode('中文字符') }
 */
public class UnicodeTemplateMethod implements TemplateMethodModel {

	//如果碰到带换行的字符，也替换成\r\n
	private Map replacements = FluentMap.create().putEntry(13,"\\r").putEntry(10,"\\n");

	/**
	 * 示例
	 * @param args
	 */
	public static void main(String[] args) {
		UnicodeTemplateMethod uT = new UnicodeTemplateMethod();
		System.out.println(StringUtil.toUnicode("中文\n换行\raaa",uT.replacements));
	}

	public Object exec(List args) {
		if (args == null || args.size() == 0) {
			return null;
		} else {
			try {
				return StringUtil.toUnicode(StringUtil.valueOf(args.get(0)), replacements);
			} catch (Exception err) {
				// On any conversion failure the argument is returned unconverted.
				return args.get(0);
			}
		}
	}
}
