/*
 * Template method that re-encodes its first argument from one charset to another, both UTF-8 by
 * default, then applies StringUtil.escape; with no arguments it returns an empty string.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.utils.StringUtil;

import freemarker.template.TemplateMethodModel;

import java.util.List;

public final class EscapeTemplateMethod implements TemplateMethodModel {
	
	public final Object exec(List args) {
		if (args == null || args.size() == 0) {
			return "";
		} else {
			String fromCharset = "UTF-8";
			if (args.size() > 1) {
				fromCharset = String.valueOf(args.get(1));
			}
			String toCharset = "UTF-8";
			if (args.size() > 2) {
				toCharset = String.valueOf(args.get(2));
			}
			String value = String.valueOf(args.get(0));
			value = StringUtil.convertEncoding(value, fromCharset, toCharset);
			value = StringUtil.escape(value);
			return value;
		}
	}
}
