/*
 * Builds the list of extension directories for a route by combining tags from a provider, set
 * through ModuleManager's tag_router setting, with the extends entries that ModuleManager keeps
 * for that route.
 */
package com.renletro.framework.module.runtime;

import com.renletro.foundation.utils.ArrayUtil;

public final class TagRouter {
	
	private static final ThreadLocal instances = new ThreadLocal();
	/**
	 * Shared by all threads and replaced from ModuleManager.onFileChanged.
	 */
	private static TagRouteProvider provider = null;
	
	private TagRouter() {
		
	}
	
	/**
	 * Returns one instance per thread, created on that thread's first call.
	 */
	public static TagRouter getInstance() {
		TagRouter i = (TagRouter) instances.get();
		if (i == null) {
			i = new TagRouter();
			instances.set(i);
		}
		return i;
	}
	
	public static void setProvider(TagRouteProvider p) {
		provider = p;
	}
	
	/**
	 * With no provider, or with an empty or null tag list, the extends array is returned as it is.
	 * Otherwise both arrays go into a new array sized to their combined lengths.
	 */
	public static String[] getModuleExtends(String routePath) {
		String[] tags = provider == null ? null : provider.getTags();
		String[] exts = ModuleManager.getInstance().getExtends(routePath);
		if (tags != null && tags.length != 0) {
			String[] nTags = new String[tags.length + exts.length];
			ArrayUtil.concatArrays(tags, exts, nTags);
			exts = nTags;
		} 
		return exts;
	}
}
