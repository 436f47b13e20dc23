/*
 * Template method json(text, path) that applies a JsonPath expression to JSON text and returns
 * what it selects, for example to drive a list loop inside a query statement.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.jsonpath.JsonPath;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.FluentMap;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.config.Query;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.text.ParseException;
import java.util.List;

/**
 * Json模板方法<br>
 * 使用说明：${json(json,'[jsonpath语法]')}
 */
public class JSonTemplateMethod implements TemplateMethodModelEx {
	/**
	 * 示例
	 * @param args
	 */
	public static void main(String[] args) {
		// Loops over the two objects in array a and emits one select per name into a batch query.
		FluentMap dataMap=FluentMap.create().putEntry("jsonStr", "{a:[{name:1},{name:2}]}");
		String exec="<query exe='batchquery' id='RAM_QUERY'><stmt><![CDATA[<#list json(jsonStr,'$.a[*]') as i>select '${func(i.name?string)}' from dual;</#list>]]></stmt></query>";
		CommonQueryHelper.execute(Query.parseInline(exec),dataMap);
		
	}
	
	public Object exec(List list) throws TemplateModelException {
		if(list.size()<2){
			throw new TemplateModelException("必需提供两个参数，如 ${json('a:{...}',$.a)}");
		}else{
			// Both arguments go through their string form, so the JSON text and the path can come
			// from any scalar.
			String json=StringUtil.valueOf(list.get(0));
			String path=StringUtil.valueOf(list.get(1));
			try {
				return JsonPath.readChecked(json,path);
			} catch (ParseException e) {
				// A parse error surfaces as a TemplateModelException carrying the cause.
				throw new TemplateModelException("解析Json数据发生错误",e);
			}
		}
	}
}
