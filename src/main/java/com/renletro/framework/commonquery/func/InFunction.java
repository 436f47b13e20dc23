/*
 * Builds an SQL in clause from any number of arguments, expanding each argument's value into one ?
 * per element and converting each element by that argument's alias. Primitive arrays, object
 * arrays, collections and comma-separated strings are expanded, and any other value counts as one
 * element. The returned SQL starts with a space, and the parameters follow element order across
 * all arguments.
 */
package com.renletro.framework.commonquery.func;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 构造 in 子句<br/>
 * 用alias表明要转换的类型:int,float,date,datetime,其余按字符串处理<br/>
 * 数组和集合逐个取值，字符串用逗号分割<br/>
 */
public class InFunction implements QueryFunction {

	public InFunction() {

	}
	
	@Override
	public final FunctionResult execute(QueryContext ctx, FunctionArgument... args) {
		FunctionResult result = new FunctionResult();
		List<String> values = new ArrayList<String>();
		List<Object> params = new ArrayList<Object>();
		for(int j=0; j<args.length; j++){
			FunctionArgument arg = args[j];
			Object value = arg.getValue();
			if(value instanceof int[]){//整型数组
				int[] temp = (int[]) value;
				for(int i=0; i<temp.length; i++){
					addParam(Integer.valueOf(temp[i]), arg.getAlias(), values, params);
				}
			} else if(value instanceof long[]){//长整型数组
				long[] temp = (long[]) value;
				for(int i=0; i<temp.length; i++){
					addParam(Long.valueOf(temp[i]), arg.getAlias(), values, params);
				}
			} else if(value instanceof double[]){//double数组
				double[] temp = (double[]) value;
				for(int i=0; i<temp.length; i++){
					addParam(Double.valueOf(temp[i]), arg.getAlias(), values, params);
				}
			} else if(value instanceof float[]){//float数组
				float[] temp = (float[]) value;
				for(int i=0; i<temp.length; i++){
					addParam(Float.valueOf(temp[i]), arg.getAlias(), values, params);
				}
			} else if(value instanceof Object[]){
				Object[] temp = (Object[]) value;
				for(int i=0; i<temp.length; i++){
					addParam(temp[i], arg.getAlias(), values, params);
				}
			} else if(value instanceof Collection<?>){//...各种List遍历
				Collection<?> c = (Collection<?>) value;
				for(Object vo : c){
					addParam(vo, arg.getAlias(), values, params);
				}
			} else if(value instanceof String){
				String temp = (String)value;
				// Pieces are not trimmed: "1, 2" yields "1" and " 2".
				String[] temps = temp.split(",");
				for(String t : temps){
					addParam(t, arg.getAlias(), values, params);
				}
			} else {//无法按数组处理，直接取值
				addParam(value, arg.getAlias(), values, params);
			}
		}
		//in(...)+类型处理过的值
		if(values.isEmpty()){//无值时生成不匹配任何行的合法子句
			result.setSql(" in (null)");
		} else {
			// Example: value "1,2,3" with alias int gives " in (?,?,?)" with params 1, 2, 3.
			result.setSql(" in ("+StringUtil.join(values.toArray(new String[values.size()]), ",")+")");
		}
		result.setParams(params.toArray());
		return result;
	}

	/**
	 * Adds one placeholder and its converted parameter together, so values and params stay the
	 * same length. An absent or unknown type binds the element's String.valueOf text, so null
	 * becomes "null".
	 */
	private static void addParam(Object param, String type, 
			List<String> values, List<Object> params) {
		values.add("?");
		if("int".equalsIgnoreCase(type)){
			params.add(StringUtil.toInteger(String.valueOf(param)));
		} else if("float".equalsIgnoreCase(type)) {
			params.add(StringUtil.toFloat(String.valueOf(param)));
		} else if("date".equalsIgnoreCase(type)) {
			params.add(StringUtil.toDate(String.valueOf(param), "yyyy-MM-dd"));
		} else if("datetime".equalsIgnoreCase(type)) {
			params.add(StringUtil.toDate(String.valueOf(param), "yyyy-MM-dd kk:mm:ss"));
		} else {
			params.add(String.valueOf(param));
		}
	}


	@Override
	public final String getName() {
		return "in";
	}
	
	/**
	 * Prints true, which is why String[] values are handled by the Object[] branch.
	 */
	public static void main(String[] args) {
		String[] temp =new String[2];
		//判断String[]是否为Object[]
		System.out.println(temp instanceof Object[]);
		
	}
	
}
