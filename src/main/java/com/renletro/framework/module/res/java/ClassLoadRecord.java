/*
 * Holds a class loaded by ModuleJavaClassLoader2 with the source and class file timestamps that
 * decide recompiling or reloading.
 */
package com.renletro.framework.module.res.java;

final class ClassLoadRecord
{
	Class clazz;

	long sourceLastModified;
	
	long classLastModified;

	ClassLoadRecord(ModuleJavaClassLoader2 moduleJavaClassLoader)
	{
		super();
	}
}
