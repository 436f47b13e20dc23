package com.renletro.framework.freemarker;

import com.renletro.foundation.utils.StringUtil;

import freemarker.template.TemplateMethodModel;

import java.util.List;

public final class EscapeTemplateMethod implements TemplateMethodModel {
	
	public final Object exec(List args) {
		if (args == null || args.size() == 0) {
			return "";
		} else {
			String encode1 = "UTF-8";
			if (args.size() > 1) {
				encode1 = String.valueOf(args.get(1));
			}
			String encode2 = "UTF-8";
			if (args.size() > 2) {
				encode2 = String.valueOf(args.get(2));
			}
			String value = String.valueOf(args.get(0));
			value = StringUtil.convertEncoding(value, encode1, encode2);
			value = StringUtil.escape(value);
			return value;
		}
	}
}
