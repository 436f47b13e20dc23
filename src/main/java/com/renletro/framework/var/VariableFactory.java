/*
 * Singleton registry that maps scope names to VariableAdapters and resolves variables as a scope
 * plus a dotted property path. For adapters that do not resolve paths themselves, the part before
 * the first dot is fetched from the adapter, and the rest is read from that value with
 * PropertyUtil. Adapters must be added through registerAdapter, because plain put is refused.
 */
package com.renletro.framework.var;

import com.renletro.foundation.utils.PropertyUtil;
import com.renletro.framework.core.LogUtil;
import com.renletro.framework.core.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableFactory extends HashMap {

	private static VariableFactory instance = new VariableFactory();

	private VariableFactory() {
	}

	public final static VariableFactory getInstance() {
		return instance;
	}

	/**
	 * Demo: registers the standard adapters, then resolves cached values through nested paths such
	 * as list indexes and array elements.
	 */
	public static void main(String[] args) {
		VariableRegistrar variableRegistrar = new VariableRegistrar();
		variableRegistrar.registerAdapters();
		CacheVariableAdapter.putValue("user", new UserInfo());
		System.out.println(instance.getVariable("CACHE", "user"));
		System.out.println(instance.getVariable("CACHE", "user.name"));

		Map<Object, Object> map1 = new HashMap<Object, Object>();
		List<Object> list = new ArrayList<Object>();
		list.add("hello");
		list.add("kinz");
		map1.put("strs", list);
		map1.put("strs2", new int[] { 1, 2, 3 });
		CacheVariableAdapter.putValue("ROOT", map1);
		System.out.println(instance.getVariable("CACHE", "ROOT"));
		System.out.println(instance.getVariable("CACHE", "ROOT.strs"));
		System.out.println(instance.getVariable("CACHE", "ROOT.strs.1"));
		System.out.println(instance.getVariable("CACHE", "ROOT.strs2"));
		System.out.println(instance.getVariable("CACHE", "ROOT.strs2.2"));
	}

	/**
	 * Any failure, including an unregistered scope, is logged and turned into null. A null
	 * property returns null without touching the adapter.
	 */
	public final Object getVariable(String scope, String property) {
		VariableAdapter adapter = (VariableAdapter) this.get(scope);
		Object result = null;
		if (property == null) {
			result = null;
		} else {
			// Only the first dot splits the path: "ROOT.strs.1" gives index 4, so getValue("ROOT")
			// fetches the map and "strs.1" is handed to PropertyUtil.
			int index = property.indexOf(".");

			try {
				if (index != -1 && !adapter.supportsNestedPath()) {
					result = adapter.getValue(property.substring(0, index));
					result = PropertyUtil.getPropertyValue(result, property.substring(index + 1));
				} else {
					result = adapter.getValue(property);
				}
			} catch (Exception e) {
				LogUtil.errorWithCause("获取变量失败", e);
				result = null;
			}

		}

		return result;
	}

	public final void registerAdapter(VariableAdapter adapter) {
		// Bypasses the overridden put; a second adapter with the same scope name replaces the
		// first.
		super.put(adapter.getScopeName(), adapter);
	}

	@Override
	public Object put(Object key, Object value) {
		LogUtil.warn("请使用registerAdapter方法进行注册变量适配器");
		return null;
	}

}
