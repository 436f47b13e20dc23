/*
 * Defines the aslist directive, which reads a template variable by name and stores it back as a
 * Collection, under var if given, so a list loop works on null, arrays or single values. execute
 * reads the name, var and size parameters and leaves conversion and padding to toCollection.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.utils.StringUtil;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <@aslist name="xxx"/><br>
 * 当xxx为null，要变成一个集合，如果xxx是一个数组，要变成一个List<br>
 * 缺点，不能指定缺省值
 */
public class SmartListTemplateMethod implements TemplateDirectiveModel {
	
	/**
	 * Null becomes an empty list, a Collection is returned as the same instance, an Object array
	 * is copied into a new list and a primitive array is boxed element by element.
	 */
	@SuppressWarnings("unchecked")
	private static Collection toCollection(Object data, Integer minSize) {
		Collection result;
		if (data == null) {
			result = new ArrayList();
		} else if (data instanceof Collection) {
			result = (Collection) data;
		} else if (data instanceof Object[]) {
			result = new ArrayList(Arrays.asList(((Object[]) data)));
		} else {
			result = new ArrayList();
			if (data instanceof int[]) {
				int[] arr = (int[]) data;
				for (int i : arr)
					result.add(i);
			} else if (data instanceof float[]) {
				float[] arr = (float[]) data;
				for (float i : arr)
					result.add(i);
			} else if (data instanceof short[]) {
				short[] arr = (short[]) data;
				for (short i : arr)
					result.add(i);
			} else if (data instanceof long[]) {
				long[] arr = (long[]) data;
				for (long i : arr)
					result.add(i);
			} else if (data instanceof double[]) {
				double[] arr = (double[]) data;
				for (double i : arr)
					result.add(i);
			} else if (data instanceof byte[]) {
				byte[] arr = (byte[]) data;
				for (byte i : arr)
					result.add(i);
			} else {
				// Any other value, char[] and boolean[] included, becomes a one-element list.
				result.add(data);
			}
		}
		// Nulls are appended to whatever result holds, the caller's own Collection included:
		// minSize 3 with [7] gives [7, null, null]; a null minSize adds nothing.
		if (minSize != null && result.size() < minSize) {
			int missing = minSize - result.size();
			for (int i = 0; i < missing; i++) {
				result.add(null);
			}
		}
		return result;
	}
	
	/**
	 * 示例
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		FreeMarkerUtil.processTemplateString("<@aslist name=\"test\"/><#list test as i>${i}</#list>", new HashMap(), new PrintWriter(System.out));
	}

	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body) throws TemplateException {
		//必需提供name参数
		if (!params.containsKey("name")) {
			throw new TemplateException("aslist 指令必需传入 name 参数", env);
		}
		String name=params.get("name").toString();
		//默认当前变量名字，指定则使用新的名字
		String var=params.containsKey("var") ? params.get("var").toString() : name;
		//最小尺寸
		Integer size = params.containsKey("size") ? StringUtil.toInteger(StringUtil.valueOf(params.get("size"))) : null;
		Object templateModel = env.__getitem__(name);
		env.__setitem__(var, toCollection(templateModel, size));
	}
}
