/*
 * Implements the array query function. It reads a String, String[] or List from the context extras
 * using the name in the first argument, and takes the element at the index given literally in the
 * second. It can convert that element by the type in the optional third argument, then returns a
 * single ? placeholder bound to the value.
 */
package com.renletro.framework.commonquery.func;

import com.renletro.foundation.dbutil.SqlType;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;

import java.util.List;

/**
 * 数组类型函数，取指定变量指定下标
 */
public final class ArrayFunction implements QueryFunction {

	@Override
	public final FunctionResult execute(QueryContext ctx, FunctionArgument... args) {
		try {
			if(args.length < 2) {
				throw new Exception("array函数至少需要提供两个参数");
			}
			String varName = args[0].getName();
			// Argument names, not values, are read: the index is literal text such as 2.
			String indexOf = args[1].getName();
			String type = args.length > 2 ? args[2].getName() : "string";
			Object array = ctx.getExtras().get(varName);
			if(array == null) {
				throw new Exception("不存在名称为 [" + varName + "] 的数组或者集合");
			}
			Integer index = StringUtil.toInteger(indexOf);
			if(index == null) {
				throw new Exception("无效的下标 [" + indexOf + "]");
			}
			// A plain String is used whole and the index is ignored.
			if(array instanceof String) {
				// 字符串直接使用
			} else if(array instanceof String[]) {
				array = ((String[])array)[index];
			} else if(array instanceof List) {
				// An index out of range throws from the array or list access.
				array = ((List<?>)array).get(index);
			} else {
				throw new Exception("array函数目前只支持String和String[]类型的数据");
			}
			if("int".equalsIgnoreCase(type)) array = StringUtil.toInteger((String)array);
			else if("long".equalsIgnoreCase(type)) array = StringUtil.toLong((String)array);
			else if("float".equalsIgnoreCase(type)) array = StringUtil.toDouble((String)array);
			else if("double".equalsIgnoreCase(type)) array = StringUtil.toDouble((String)array);
			else if("date".equalsIgnoreCase(type)) array = SqlType.toSqlValue(StringUtil.toDate((String)array, "yyyy-MM-dd"));
			FunctionResult ret = new FunctionResult();
			ret.setSql("?");
			ret.setParams(array);
			return ret;
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public final String getName() {
		return "array";
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}

}
