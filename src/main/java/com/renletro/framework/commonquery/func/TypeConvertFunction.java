/*
 * Implements the default, unnamed query function: it turns the first argument's value into one ?
 * parameter of the type named by the argument's alias. For most types an empty value binds a typed
 * null marker instead of failing. Text that cannot be parsed throws an error naming the argument
 * and its value, and an absent or unknown alias binds the value unchanged. Only the first argument
 * is read.
 */
package com.renletro.framework.commonquery.func;

import com.renletro.foundation.dbutil.SqlType;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;

import java.sql.Types;
import java.util.Date;

/**
 * 默认传参数函数，按alias转换参数类型
 */
public final class TypeConvertFunction implements QueryFunction {

	public TypeConvertFunction() {
		
	}
	
	@Override
	public final FunctionResult execute(QueryContext ctx, FunctionArgument... args) {
		try {
			FunctionResult result = new FunctionResult();
			result.setSql("?");
			// Checked before any argument is read, so a null or empty argument list is an error.
			if(args == null || args.length <= 0) {
				throw new Exception("使用默认函数参数不能为空");
			}
			FunctionArgument arg = args[0];
			String funcType = arg.getAlias();
			if(StringUtil.isEmpty(funcType)) {
				// With no alias, the raw value is bound whatever its Java type.
				result.setParams(args[0].getValue());
			} else if("string".equalsIgnoreCase(funcType)) {
				if(StringUtil.isEmpty(StringUtil.asString(arg.getValue()))) {
					// Empty text binds SqlType.of for the matching JDBC type rather than an empty
					// value; int, long, date, float and double follow the same pattern.
					result.setParams(SqlType.of(Types.VARCHAR));
				} else {
					result.setParams(new Object[] { StringUtil.asString(arg.getValue()) });
				}
			} else if("int".equalsIgnoreCase(funcType)) {
				if(StringUtil.isEmpty(StringUtil.asString(arg.getValue()))) {
					result.setParams(SqlType.of(Types.INTEGER));
				} else {
					Integer intValue = StringUtil.toInteger(StringUtil.asString(arg.getValue()));
					if(intValue != null) result.setParams(intValue);
					else throw new Exception("传入的参数 [ " + arg.getName() + ": " + arg.getValue() + "] 不能转换为 int 类型");
				}
			} else if("long".equalsIgnoreCase(funcType)) {
				if(StringUtil.isEmpty(StringUtil.asString(arg.getValue()))) {
					result.setParams(SqlType.of(Types.BIGINT));
				} else {
					Long parsed = StringUtil.toLong(StringUtil.asString(arg.getValue()));
					if(parsed != null) result.setParams(parsed);
					else throw new Exception("传入的参数 [ " + arg.getName() + ": " + arg.getValue() + "] 不能转换为 long 类型");
				}
			} else if("date".equalsIgnoreCase(funcType)) {
				if(StringUtil.isEmpty(StringUtil.asString(arg.getValue()))) {
					result.setParams(SqlType.of(Types.DATE));
				} else {
					Date parsed;
					// Date objects are used as they are; text must match yyyy-MM-dd.
					if(arg.getValue() instanceof Date) {
						parsed = (Date)arg.getValue();
					} else {
						parsed = StringUtil.toDate(StringUtil.asString(arg.getValue()), "yyyy-MM-dd");
					}
					// Both date and datetime bind a java.sql.Timestamp built from the parsed
					// milliseconds.
					if(parsed != null) result.setParams(new java.sql.Timestamp(parsed.getTime()));
					else throw new Exception("传入的参数 [ " + arg.getName() + ": " + arg.getValue() + "] 不能转为 date 类型");
				}
			} else if("datetime".equalsIgnoreCase(funcType)) {
				if(StringUtil.isEmpty(StringUtil.asString(arg.getValue()))) {
					// Unlike the other types, an empty datetime binds SqlType.toSqlValue(null)
					// rather than a typed marker.
					result.setParams(SqlType.toSqlValue(null));
				} else {
					Date parsed;
					if(arg.getValue() instanceof Date) {
						parsed = (Date)arg.getValue();
					} else {
						// Text must include the time of day after the date.
						parsed = StringUtil.toDate(StringUtil.asString(arg.getValue()), "yyyy-MM-dd kk:mm:ss");
					}
					if(parsed != null) result.setParams(new java.sql.Timestamp(parsed.getTime()));
					else throw new Exception("传入的参数 [ " + arg.getName() + ": " + arg.getValue() + "] 不能转为 datetime 类型");
				}
			} else if("float".equalsIgnoreCase(funcType)) {
				if(StringUtil.isEmpty(StringUtil.asString(arg.getValue()))) {
					result.setParams(SqlType.of(Types.FLOAT));
				} else {
					Float parsed = StringUtil.toFloat(StringUtil.asString(arg.getValue()));
					if(parsed != null) result.setParams(parsed);
					else throw new Exception("传入的参数 [ " + arg.getName() + ": " + arg.getValue() + "] 不能转为 float 类型");
				}
			} else if("double".equalsIgnoreCase(funcType)) {
				if(StringUtil.isEmpty(StringUtil.asString(arg.getValue()))) {
					result.setParams(SqlType.of(Types.DOUBLE));
				} else {
					Double parsed = StringUtil.toDouble(StringUtil.asString(arg.getValue()));
					if(parsed != null) result.setParams(parsed);
					else throw new Exception("传入的参数 [ " + arg.getName() + ": " + arg.getValue() + "] 不能转为 double 类型");
				}
			} else if("bytes".equalsIgnoreCase(funcType)) {
				Object val = arg.getValue();
				if(val == null) {
					// A null value binds an empty byte array, not NULL.
					result.setParams(new Object[] { new byte[0] });
				} else if(val instanceof byte[]) {
					result.setParams(val);
				} else {
					// getBytes without a charset uses the platform default encoding, so the bytes
					// depend on server settings.
					result.setParams(new Object[] { StringUtil.asString(arg.getValue()).getBytes() }); //当做字符串变成byte[]
				}
			} else {
				result.setParams(arg.getValue());
			}
			return result;
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public final String getName() {
		// Has no name, unlike the array, encrypt and in functions, which each return their own.
		return null;
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}

}
