/*
 * Keeps, for one thread, the templates built from a TemplateConfig, grouped first by component key
 * and then by template key. create binds a fresh context to the calling thread so that getCurrent
 * on that thread returns it, and setConfig must run before getTemplate can find anything.
 */
package com.renletro.rdcp.engine;

import codegen.ByteVector;

import property.PropertyDescriptor2;
import property.PropertyValue;

import com.renletro.rdcp.config.ConfigComponent;
import com.renletro.rdcp.config.TemplateConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板解析引擎上下文
 * 
 */
public final class EngineContext {
	/**
	 * Holds one context per thread; getCurrent returns null on a thread that has not called
	 * create, and a second create replaces the first.
	 */
	private static final ThreadLocal contextHolder = new ThreadLocal();
	
	private Map templates = new HashMap();
	
	private TemplateConfig config = null;

	private Map groupCache = new HashMap();

	private ByteVector sessionHandler = null;
	
	private EngineContext() {
	}
	
	public static EngineContext getCurrent() {
		return (EngineContext) contextHolder.get();
	}
	
	public static EngineContext create() {
		EngineContext engineContext = new EngineContext();
		contextHolder.set(engineContext);
		return engineContext;
	}
	
	public final PropertyValue getTemplate(String groupKey, String templateKey) {
		Map group = (Map) templates.get(groupKey);
		// Null both when the group key is unknown and when the group lacks the template key.
		return group == null ? null : (PropertyValue) group.get(templateKey);
	}
	
	/**
	 * Fills the templates of each component from its declared properties (type and default value)
	 * and its params, which override the defaults.
	 */
	final EngineContext setConfig(TemplateConfig config) {
		this.config = config;
		for (Object o : config.getSectors()) {
			ConfigComponent component = (ConfigComponent) o;
			Map group = new HashMap();
			List items = component.getModel().getModel().getItems();
			// A component without items still gets a group, filled only from its params.
			for (Object i : items == null ? new ArrayList() : items) {
				PropertyDescriptor2 pd = (PropertyDescriptor2) i;
				group.put(pd.getKey(), new PropertyValue().setName(pd.getKey()).setTemplate(pd.getDescription())
						.setTypeName(pd.getType() == null ? null : pd.getType().getKey()));
			}
			for (Object e : component.getParams().entrySet()) {
				Map.Entry param = (Map.Entry) e;
				PropertyValue value = (PropertyValue) group.get(param.getKey());
				// A param with no declared item gets a new value carrying only its name, with no
				// type name.
				group.put(param.getKey(), (value == null ? new PropertyValue().setName((String) param.getKey()) : value)
						.setTemplate((String) param.getValue()));
			}
			templates.put(component.getKey(), group);
		}
		return this;
	}

	public final TemplateConfig getConfig() {
		return config;
	}
}
