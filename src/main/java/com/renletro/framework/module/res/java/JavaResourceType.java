/*
 * Resolves the "java" resource type of a module URL to the absolute path of the matching source
 * file. UrlNameParser takes the class name from the URL's page path, and the path
 * <modulePath>/java/<ClassName>.java is searched through ModuleManager.findFile together with the
 * module's extension list from TagRouter. resolve returns null when no file is found or parsing
 * fails.
 */
package com.renletro.framework.module.res.java;

import app.resolver.UrlResolver;
import com.renletro.framework.module.ModuleException;
import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.framework.module.runtime.ModuleURL;
import com.renletro.framework.module.runtime.TagRouter;
import app.bpm.context.ProcessVariables;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 处理 url 中的资源类型。java 为模块中 java 目录中的的 java类。
 */
public class JavaResourceType implements UrlResolver, ProcessVariables
{

	private Log log = LogFactory.getLog(getClass());

	public JavaResourceType()
	{
		new DefaultResourceType();
	}

	@Override
	public final String getName()
	{
		return "java";
	}

	/**
	 * Logs and swallows ModuleException and returns null, so resolve needs only a null check.
	 */
	private File findSourceFile(ModuleURL url) {
		try {
			UrlNameParser parser = new UrlNameParser(this, url);
			String source = url.getModulePath() + "/java/" + parser.getClassName() + ".java";
			TagRouter tr = TagRouter.getInstance();
			return ModuleManager.findFile(source, tr.getModuleExtends(url.getModulePath()));
		} catch (ModuleException e) {
			log.error("", e);
			return null;
		}
	}
	
	@Override
	public final String resolve(ModuleURL url)
	{
		File sourceFile = findSourceFile(url);
		return sourceFile == null ? null : sourceFile.getAbsolutePath();
	}

	/**
	 * Manual check that prints the resolved path for a sample URL of module sys/user.
	 */
	public static void main(String args[])
	{
		JavaResourceType jr = new JavaResourceType();
		ModuleURL url = new ModuleURL("sys/user~java/Test.test");
		String abspath = jr.resolve(url);
		System.out.println(abspath);
	}
}
