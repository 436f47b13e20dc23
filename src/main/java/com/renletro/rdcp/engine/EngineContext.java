package com.renletro.rdcp.engine;

import codegen.ByteVector;

import property.PropertyValue;

import com.renletro.rdcp.config.TemplateConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板解析引擎上下文
 * 
 */
public final class EngineContext {
	/**
	 * One context per thread: create() replaces the current thread's context, and getCurrent()
	 * returns null on a thread that has not called create().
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
	
	/**
	 * Returns null for an unknown group as well as for a missing template key.
	 */
	public final PropertyValue getTemplate(String groupKey, String templateKey) {
		Map group = (Map) templates.get(groupKey);
		return group == null ? null : (PropertyValue) group.get(templateKey);
	}
	
	final EngineContext setConfig(TemplateConfig config) {
		this.config = config;
		return this;
	}

	public final TemplateConfig getConfig() {
		return config;
	}
}
