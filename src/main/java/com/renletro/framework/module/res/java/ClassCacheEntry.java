/*
 * Pairs a class loaded by ModuleJavaClassLoader with the file or package timestamp it came from.
 */
package com.renletro.framework.module.res.java;

final class ClassCacheEntry
{
	Class clazz;

	long lastModified;

	ClassCacheEntry(ModuleJavaClassLoader moduleJavaClassLoader)
	{
		super();
	}
}
