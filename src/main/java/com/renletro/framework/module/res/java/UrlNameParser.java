/*
 * Extracts a class name from a module URL's page path for JavaResourceType. After trimming and
 * dropping one leading '/', the name is the text before the first '/', else before the first '.',
 * else the whole path. Test.test gives Test, and a.b/c gives a.b because the slash is checked
 * first.
 */
package com.renletro.framework.module.res.java;

import com.renletro.framework.module.ModuleException;
import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.framework.module.runtime.ModuleURL;
import com.renletro.framework.module.runtime.RuntimeModule;

final class UrlNameParser
{

	private String className;

	UrlNameParser(JavaResourceType jr, ModuleURL mUrl) throws ModuleException
	{
		String path = mUrl.getPagePath();
		// An empty page path leaves className null.
		if (!path.isEmpty()) {
			RuntimeModule rm = ModuleManager.getInstance().getModule(mUrl.getModulePath());
			path = path.trim();
			if (path.charAt(0) == '/') {
				path = path.substring(1);
			}
			String className = path;
			int slash = path.indexOf("/");
			int dot = path.indexOf(".");
			if (slash == -1 && dot == -1) {
				className = path;
			} else if (slash != -1) {
				className = path.substring(0, slash);
			} else {
				className = path.substring(0, dot);
			}
			this.className = className;
		}
	}

	public final String getClassName()
	{
		return className;
	}
}
