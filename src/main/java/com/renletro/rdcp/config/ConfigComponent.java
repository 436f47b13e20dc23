/*
 * Common base for the template and sector entries built by the XML handler. It holds the class
 * name, id, code, name, string parameters and child ConfigNode elements, and each subclass exposes
 * its configured model through getModel.
 */
package com.renletro.rdcp.config;

import com.renletro.foundation.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.Configurable;
import app.bpm.context.ProcessVariables;

public abstract class ConfigComponent implements ProcessVariables {
	
	private String className;
	private String id;
	private String code;
	private String name;
	private Map params = new HashMap();
	private List children = new ArrayList();
	
	public final void addChild(ConfigNode childNode) {
		children.add(childNode);
	}

	public final void setClassName(String className) {
		this.className = className;
	}

	public final void putParam(String key, String value) {
		params.put(key, value);
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public abstract Configurable getModel();

	public final void setName(String name){
		this.name=name;
	}
	
	public final String getClassName(){
		return className;
	}

	/**
	 * A component is keyed by its code, falling back to its id when StringUtil.isEmpty reports the
	 * code empty; two components with the same key replace each other in TemplateConfig's sector
	 * map.
	 */
	public final String getKey() {
		return StringUtil.isEmpty(code) ? id : code;
	}

	public final String getName() {
		return name;
	}

	public final Map getParams() {
		return params;
	}
}
