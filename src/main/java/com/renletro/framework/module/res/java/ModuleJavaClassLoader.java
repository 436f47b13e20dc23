package com.renletro.framework.module.res.java;

import app.bundle.PackageEntry;
import codegen.ByteVector;
import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.framework.module.runtime.ModuleURL;
import com.renletro.framework.module.runtime.RuntimeModule;
import com.renletro.framework.module.runtime.TagRouter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 该类为模块专用类加载器。在加载指定模块中的类(java 目录中的类)时，使用该加载器
 * 
 */
public class ModuleJavaClassLoader
{

	/**
	 * Package-private so ModuleBytesClassLoader can log through its owner.
	 */
	Log log = LogFactory.getLog(getClass());

	/*
	 * 模块类加载器缓存 key = module name, value = ModuleJavaClassLoader
	 */
	private static final Map loaderCache = new HashMap();

	/*
	 * 加载的类缓存 key = moduleName:className, value = ClassCacheEntry（包括类 Class
	 * 和类最后一次加载时的时间戳）
	 */
	private Map classCache = new HashMap();

	/**
	 * This class's own loader; ModuleBytesClassLoader falls back to it for names not found as
	 * module resources.
	 */
	private ClassLoader parentLoader;

	/**
	 * Created on the first class found neither as a file nor in a package, then reused for this
	 * module.
	 */
	private ModuleJavaClassLoader2 sourceLoader;

	private ModuleJavaClassLoader(ModuleURL mUrl)
	{
		classCache = new HashMap();
		parentLoader = this.getClass().getClassLoader();
		this.moduleName = mUrl.getModulePath();
		ModuleCompiler compiler = new ModuleCompiler(mUrl);
	}

	private ModuleJavaClassLoader(RuntimeModule module)
	{
		classCache = new HashMap();
		parentLoader = this.getClass().getClassLoader();
		this.moduleName = module.getPath();
		ModuleCompiler compiler = new ModuleCompiler(module);
	}

	/**
	 * URLs that are not valid module URLs have their whole URL text loaded as an ordinary class
	 * name.
	 */
	public static Class loadModuleClass(ModuleURL mUrl) throws ClassNotFoundException
	{
		if (!mUrl.isValid())
		{
			return Class.forName(mUrl.getUrl());
		}
		ModuleJavaClassLoader loader;
		// Lookup and insert share one lock, so concurrent first calls for a module get a single
		// loader and class cache.
		synchronized (loaderCache)
		{
			loader = (ModuleJavaClassLoader) loaderCache.get(mUrl.getModulePath());
			if (loader == null)
			{
				loader = new ModuleJavaClassLoader(mUrl);
				loaderCache.put(mUrl.getModulePath(), loader);
			}
		}
		Class clazz = null;
		if (loader != null)
		{
			// The page path is used directly as the class name inside the module.
			clazz = loader.loadClassFromModule(mUrl.getPagePath());
		} else
		{
			clazz = Class.forName(mUrl.getPagePath());
		}
		if (clazz != null)
		{
			return clazz;
		}
		return null;
	}

	/**
	 * Read by ModuleBytesClassLoader to build its resource lookup.
	 */
	String moduleName;

	/**
	 * Synchronized per module loader, guarding classCache and the lazy sourceLoader, while loaders
	 * of different modules work in parallel.
	 */
	private synchronized Class loadClassFromModule(String className)
	{
		try
		{
			TagRouter tr = TagRouter.getInstance();
			String[] moduleExtends = tr.getModuleExtends(moduleName);
			String dir = this.moduleName + File.separator + "java" + File.separator;
			File classFile = ModuleManager.findFile(dir + className + ".class", moduleExtends);
			String fullModuleName = null;
			long timeStamp = 0L;
			if (!classFile.exists() || !classFile.isFile())
			{
				// 模块目录中没有所需的类文件时，从模块包中查找
				PackageEntry pe = ByteVector.findResource(this.moduleName, "java/" + className + ".class", moduleExtends);
				if (pe == null)
				{
					// 也不在模块包中时，编译并加载模块 java 目录中的源文件
					if (sourceLoader == null)
						sourceLoader = new ModuleJavaClassLoader2(moduleName, new File(ModuleManager.getBaseDir(), "base/" + moduleName));
					return sourceLoader.loadClass(className);
				}
				// The owner comes from the package entry, so a class found through an extended
				// module is cached under that module's name.
				fullModuleName = pe.getOwner().getName();
				timeStamp = pe.getTimestamp();
			} else
			{
				fullModuleName = ModuleManager.getInstance().getModuleName(classFile);
				timeStamp = classFile.lastModified();
			}

			ClassCacheEntry entry = (ClassCacheEntry) this.classCache.get(fullModuleName + ":" + className);
			if (entry != null)
			{
				// Any timestamp difference counts as a change, older or newer; e.g. a cached 1000
				// against a current 2000 reloads.
				if ((entry.lastModified - timeStamp) == 0)
				{
					return entry.clazz;
				}
				log.debug("类 " + className + " 已经加载，但源文件已经发生改变，所以重新编译并加载");
			} else
			{
				entry = new ClassCacheEntry(this);
				log.debug("编译类：" + className);
			}
			log.debug("加载类：" + className);
			// A new ModuleBytesClassLoader is needed for each reload because one loader can define
			// a given class name only once.
			ModuleBytesClassLoader bytesClassLoader = new ModuleBytesClassLoader(this, this.parentLoader);
			Class clazz = bytesClassLoader.loadClass(className); // 加载类
			entry.clazz = clazz;
			entry.lastModified = timeStamp;
			this.classCache.put(fullModuleName + ":" + className, entry);
			return clazz;
		} catch (Throwable e)
		{
			// Lets checked exceptions such as ClassNotFoundException pass through without being
			// declared.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Manual check that loads class Test from module sys/user and prints its name.
	 */
	public static void main(String args[]) throws Exception
	{
		RuntimeModule m = ModuleManager.getInstance().getModule("sys/user");
		ModuleJavaClassLoader loader = new ModuleJavaClassLoader(m);
		Class clazz = loader.loadClassFromModule("Test");
		System.out.println(clazz.getName());
	}

	// 不经声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
