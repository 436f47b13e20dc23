/*
 * Walks a dotted path such as "strs.0" from a root object, one segment per step. Map segments are
 * keys, list and array segments are numeric indexes, and any other value is read as a bean
 * property through commons-beanutils. Any failure reaches the caller unchanged through rethrow.
 */
package com.renletro.foundation.utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import com.renletro.framework.core.UserInfo;

public class PropertyUtil {

	private static ArrayList simpleTypes = new ArrayList();
	private static ArrayList excludedTypes = new ArrayList();

	static {
		simpleTypes.add(String.class);
		// Date here is the imported java.sql.Date, so the next line adds the java.util form as
		// well.
		simpleTypes.add(Date.class);
		simpleTypes.add(java.util.Date.class);
		simpleTypes.add(Integer.class);
		simpleTypes.add(Long.class);
		simpleTypes.add(Float.class);
		simpleTypes.add(Double.class);
		simpleTypes.add(Byte.class);
		simpleTypes.add(Short.class);
		simpleTypes.add(Boolean.class);
		simpleTypes.add(int.class);
		simpleTypes.add(long.class);
		simpleTypes.add(double.class);
		simpleTypes.add(float.class);
		simpleTypes.add(short.class);
		simpleTypes.add(byte.class);
		simpleTypes.add(boolean.class);
		excludedTypes.add(Class.class);
		excludedTypes.add(Object.class);
	}

	public static Object getPropertyValue(Object source, String propertyName) {
		try {
			// Splitting comes before the null check, so a null propertyName throws
			// NullPointerException here; the catch below passes it on as is.
			String[] fields = propertyName.split("\\.");
			if (source == null || StringUtil.isEmpty(propertyName)) {
				// A null source or an empty path returns the source itself, which is why main's
				// call with "" prints the whole root map.
				return source;
			}
			Object inst = source;
			for (int i = 0; i < fields.length; i++) {
				// Segments are trimmed, so "strs. 1" reads the same element as "strs.1".
				String name = fields[i].trim();
				if (inst instanceof Map) {
					inst = ((Map) inst).get(name);
				} else if (inst instanceof List) {
					// A null from StringUtil.toInteger raises the index error; bounds are left to
					// List.get, which throws IndexOutOfBoundsException.
					Integer index = StringUtil.toInteger(name);
					if (index == null) {
						throw new Exception("不正确的下标值 [" + name + "]");
					} else {
						inst = ((List) inst).get(index);
					}
				} else {
					// Only these seven array kinds are indexed; primitive elements are boxed on
					// read, so "strs2.1" on int[]{1,2,3} yields Integer 2.
					boolean isArray = inst instanceof Object[] || inst instanceof double[] || inst instanceof long[]
							|| inst instanceof float[] || inst instanceof int[] || inst instanceof short[]
							|| inst instanceof byte[];
					if (isArray) {
						Integer index = StringUtil.toInteger(name);
						if (index == null) {
							throw new Exception("不正确的下标值 [" + name + "]");
						} else {
							if (inst instanceof Object[])
								inst = ((Object[]) inst)[index];
							else if (inst instanceof double[])
								inst = ((double[]) inst)[index];
							else if (inst instanceof long[])
								inst = ((long[]) inst)[index];
							else if (inst instanceof float[])
								inst = ((float[]) inst)[index];
							else if (inst instanceof int[])
								inst = ((int[]) inst)[index];
							else if (inst instanceof short[])
								inst = ((short[]) inst)[index];
							else if (inst instanceof byte[])
								inst = ((byte[]) inst)[index];
						}
					} else { // 都不是 就只能是对象
						// Reads through the bean's getter via commons-beanutils, which throws when
						// no readable property of that name exists.
						inst = PropertyUtils.getProperty(inst, name);
					}
				}
			}
			return inst;
		} catch (Throwable es) {
			// Writing throw here lets the compiler see the method end, although rethrow itself
			// throws first.
			throw rethrow(es);
		}
	}

	public static void main(String[] args) {
		Map root = new HashMap();

		List strs = new ArrayList();
		strs.add("hello");
		strs.add("kinz");
		root.put("strs", strs);
		root.put("strs2", new int[] { 1, 2, 3 });

		System.out.println(PropertyUtil.getPropertyValue(root, ""));
		System.out.println(PropertyUtil.getPropertyValue(root, "strs"));
		System.out.println(PropertyUtil.getPropertyValue(root, "strs.0"));
		System.out.println(PropertyUtil.getPropertyValue(root, "strs.1"));
		System.out.println(PropertyUtil.getPropertyValue(root, "strs2.0"));
		System.out.println(PropertyUtil.getPropertyValue(root, "strs2.1"));
		UserInfo userInfo = new UserInfo();
		System.out.println(PropertyUtil.getPropertyValue(userInfo, ""));
	}

	// 不包装, 原样抛出捕获到的异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is erased, so the cast checks nothing and the original Throwable propagates
		// undeclared, checked or not.
		throw (T) thrown;
	}
}
