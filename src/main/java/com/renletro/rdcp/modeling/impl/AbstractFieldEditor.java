/*
 * Reads a field editor's configuration string and turns each entry of its "properties" list into a
 * property descriptor that subclasses can later look up by key. initParams must run first, because
 * until it does the descriptor map is empty and config stays null. A parse result of null leaves
 * both unchanged, so subclasses test config for null before reading it. Descriptors are kept in
 * insertion order in a list and indexed by key in a map.
 */
package com.renletro.rdcp.modeling.impl;

import property.PropertyDescriptor2;
import property.PropertyTypes;

import config.ConfigItem;
import config.ConfigItems;
import config.ConfigParser;

import com.renletro.rdcp.modeling.FieldEditor;

import convert.ValueConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [功能说明]:
 * 实现Editor带经有property定义的列表，随后通过findField获取Field信息，然后再通过名称获取到属性的值
 * --------------------
 *
 */
public abstract class AbstractFieldEditor implements FieldEditor {
	
	/**
	 * PropertyDefinition的列表
	 */
	private List fields = new ArrayList();
	
	/**
	 * 根据值型属性的key获取到属性的PropertyDefinition定义
	 */
	private Map fieldMap = new HashMap();
	
	/**
	 * 自定义XML
	 */
	protected ConfigItem config = null;
	
	@Override
	public void initParams(String params) {
		ConfigItem ci = ConfigParser.parseItem(params);
		if (ci!=null && ci instanceof ConfigItem) {
			config = ci;
			ConfigItems fs = config.getList("properties");
			if (fs!=null && fs.size()>0) {
				for(int i=0; i<fs.size(); i++) {
					ConfigItem cfg = fs.getItem(i);
					
					// 未配置require时视为非必填
					Object require = cfg.get("require");
					// A require value that is present but does not convert to Boolean.TRUE also
					// makes the property optional.
					PropertyDescriptor2 pf = new PropertyDescriptor2(
							cfg.getString("name"),
							cfg.getString("code"),
							PropertyTypes.findType(cfg.getString("type")),
							cfg.getString("description"),
						    require != null && Boolean.TRUE.equals(ValueConverter.toBoolean(require)),
						    cfg.getString("format"));
					cfg.getString("options");
						    
					cfg.getString("group");
					cfg.getString("editor");
					// The configured "value" replaces the description given to the constructor;
					// PropertyTemplateMethod uses this description as the property's default
					// template.
					pf.setDescription(cfg.getString("value"));
					
					// When two entries share a key, the map keeps the later one, while the list
					// holds both.
					fieldMap.put(pf.getKey(), pf);
					fields.add(pf);
				}
			}
		}
	}

	
	
	public AbstractFieldEditor() {
	
	}
	
	
	/**
	 * 找到属性key对于的值
	 */
	protected final PropertyDescriptor2 findField(String key) {
		// Returns null for a key that was never configured, which PropertyTemplateMethod turns
		// into a null template result.
		return (PropertyDescriptor2) fieldMap.get(key);
	}
}
