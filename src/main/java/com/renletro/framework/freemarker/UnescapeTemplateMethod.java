/*
 * Template method that passes its first argument's string form through StringUtil.unescape; with
 * no arguments it returns null, unlike escape, which returns an empty string.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.utils.StringUtil;

import freemarker.template.TemplateMethodModel;

import java.util.List;

public final class UnescapeTemplateMethod implements TemplateMethodModel {
	
	public final Object exec(List args) {
		if (args == null || args.size() == 0) {
			return null;
		} else {
			String value = StringUtil.valueOf(args.get(0));
			value = StringUtil.unescape(value);
			return value;
		}
	}
}
