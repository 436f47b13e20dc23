/*
 * Supplies the FreeMarker method property(name, ...), which resolves each argument against the
 * editor's configured descriptors and the call's Properties. For every argument, the template is
 * the Properties entry if one exists, and otherwise the descriptor's configured default. That
 * template is then converted by the descriptor's type. With one argument it returns a single
 * value, and with several it returns a list in argument order, with null for null or unknown
 * names.
 */
package com.renletro.rdcp.modeling.impl;

import property.PropertyDescriptor2;
import property.PropertyType;
import property.PropertyValue;

import com.renletro.foundation.utils.StringUtil;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * [功能说明] 
 * property(String name) 提供editor在freemarker中所需要的property
 * --------------------
 */
public final class PropertyTemplateMethod implements TemplateMethodModelEx {
	
	
	/**
	 * engine封装properties对象
	 */
	private Properties properties;
	
	/**
	 * 编辑器
	 */
	private FreeMarkerFeildEditor editor;
	
	PropertyTemplateMethod(FreeMarkerFeildEditor editor,
			Properties properties) {
		this.editor = editor;

		this.properties = null;
		// A null Properties becomes an empty one, so the lookups in exec need no null checks.
		this.properties = (properties == null ? new Properties() : properties);
	}

	public final Object exec(List args) throws TemplateModelException {
		List params = new ArrayList();
		if (args.size() <= 0) {
			throw new TemplateModelException("property至少要提供一个参数");
		}
		for (Object arg:args) {
			if (arg == null) {
				params.add(null);
			} else {
				// Non-string arguments are turned into a string name before the lookup.
				String name = StringUtil.valueOf(arg);
				/*
				 * 获取属性名和属性值的信息, 如果没有找到这个属性, 则直接返回null
				 * 否则返回对应的pojo格式对象
				 */
				PropertyDescriptor2 pd = editor.findField(name);
				if (pd == null) {
					params.add(null);
				} else {
					PropertyValue pv = new PropertyValue();
					pv.setName(name);
					pv.setTypeName(pd.getType() == null ? "" : pd.getType().getKey());
					// For example, a call with "p1" present in properties uses "p1"'s text, and
					// otherwise uses the descriptor's configured value.
					pv.setTemplate(properties.containsKey(name)?properties.getProperty(name):pd.getDescription());

					/*
					 * 转换输入
					 */
					PropertyType pt = pd.getType();
					if (pt != null) {
						params.add(pt.convert(pv, null));
					} else {
						// 无法进行数据类型转换直接返回属性的原始字符串值
						params.add(properties.getProperty(name));
					}
				}
			}
		}
		// params gets exactly one entry per argument, so property("a") yields a bare value and
		// property("a","b") yields a two-element list.
		return params.size()==0?null:(params.size()>1?params:params.get(0));
	}
}
