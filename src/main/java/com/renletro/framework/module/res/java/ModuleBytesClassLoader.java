/*
 * Defines module classes from .class bytes fetched through ByteVector.loadResourceBytes under the
 * module's java/ path, with the module's extensions included. ModuleJavaClassLoader creates a new
 * instance for each load or reload. A FileNotFoundException hands the name to the parent loader,
 * which resolves platform and application classes referenced by module code.
 */
package com.renletro.framework.module.res.java;

import codegen.ByteVector;
import com.renletro.framework.module.runtime.TagRouter;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 模块字节码加载器。
 *
 */
final class ModuleBytesClassLoader extends ClassLoader {

	private ModuleJavaClassLoader owner;
	
	private ClassLoader parent;
	
	ModuleBytesClassLoader(ModuleJavaClassLoader owner, ClassLoader parent) {
		super();
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public final synchronized Class loadClass(String className) {
		try {
			Class clazz = null;
			try {
				String resourcePath = "java/" + className + ".class";
				byte[] data = ByteVector.loadResourceBytes(owner.moduleName, resourcePath, TagRouter.getInstance().getModuleExtends(owner.moduleName));
				
				if (data != null && data.length > 0) {
					owner.log.debug("加载类：" + className);
					clazz = defineClass(className, data, 0, data.length);
				} else {
					// ClassNotFoundException is not an IOException, so neither inner catch takes
					// it and the outer catch rethrows it.
					throw new ClassNotFoundException(className);
				}
			} catch (FileNotFoundException e) {
				// This catch must stay before the IOException one, since FileNotFoundException is
				// its subclass and the reverse order would not compile.
				clazz = parent.loadClass(className);
			} catch (IOException e) {
				throw new ClassNotFoundException(className);
			}
			return clazz;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// 不经声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
