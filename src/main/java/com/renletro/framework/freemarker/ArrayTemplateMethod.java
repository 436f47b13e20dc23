/*
 * Template method array(data, index) that returns the element of a SimpleSequence at the given
 * index; any other data is returned unchanged, whatever the index.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.utils.StringUtil;

import freemarker.template.SimpleSequence;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

public final class ArrayTemplateMethod implements TemplateMethodModelEx {

	@SuppressWarnings("unchecked")
	public final Object exec(List args) throws TemplateModelException {
		/*
		 * args 对应于模板语法中的实参列表，按照传入的顺序放在List中。
		 */
		if (args == null || args.size() < 2) {
			throw new TemplateModelException("参数不足，使用方法: array(数组,下标)");
		}
		Object data = args.get(0);
		Object sPosition = args.get(1);
		if (sPosition == null) {
			throw new TemplateModelException("请传入合法的下标");
		}
		// The index goes through its string form, so the number 2 and the string "2" both give 2;
		// text that does not parse fails with the same message as a null index.
		Integer position = StringUtil.toInteger(String.valueOf(sPosition));
		if (position == null) {
			throw new TemplateModelException("请传入合法的下标");
		}
		if (data instanceof SimpleSequence) {
			return ((SimpleSequence) data).get(position);
		} else {
			return data;
		}
	}
}
