/*
 * Class loader that defines module classes from the compiled files in its owner's classOutputDir.
 * A requested name first loses the owner's packagePrefix, e.g. sr_module.sys.user.Helper becomes
 * Helper, and Helper.class is then defined as sr_module.sys.user.Helper. Names without such a file
 * go to the parent loader under their stripped name.
 */
package com.renletro.framework.module.res.java;

import java.io.File;

final class TempDirClassLoader extends ClassLoader {

	private ModuleJavaClassLoader2 owner;
	
	private ClassLoader parent;
	
	TempDirClassLoader(ModuleJavaClassLoader2 owner, ClassLoader parent, File sourceFile) {
		super();
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public final synchronized Class loadClass(String className) {
		try {
			// Stripping maps the JVM's full-name requests for same-package classes onto files in
			// the output folder.
			if (className.startsWith(owner.packagePrefix))
				className = className.substring(owner.packagePrefix.length());
			File clsFile = new File(owner.classOutputDir, className + ".class");
			Class clazz = null;
			if (clsFile.exists() && !clsFile.isDirectory()) {
				owner.log.debug("加载类：" + className);
				byte[] data = ModuleJavaClassLoader2.readFileBytes(clsFile);
				if (data != null && data.length > 0) {
					clazz = defineClass(owner.packagePrefix + className, data, 0, data.length);
				} else {
					throw new ClassNotFoundException(className);
				}
			} else {
				clazz = parent.loadClass(className);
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
