/*
 * Loads and instantiates classes by name, sending names that form a valid ModuleURL to
 * ModuleJavaClassLoader and all others to Class.forName; it also copies objects through
 * serialization. Two methods read the current thread's stack. One names the class that called the
 * caller. The other throws unless the guarded method's caller belongs to an allowed class
 * hierarchy and, optionally, has a given method name.
 */
package com.renletro.foundation.utils;

import com.renletro.framework.module.res.java.ModuleJavaClassLoader;
import com.renletro.framework.module.runtime.ModuleURL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JComponent;

public class ClassUtils {

	public static Class loadClass(String className) throws ClassNotFoundException {
		ModuleURL url = new ModuleURL(className);
		if(url.isValid())
			return ModuleJavaClassLoader.loadModuleClass(url);
		else
			return Class.forName(className);
	}
	
	/**
	 * Serializes the object graph to memory and reads it back, so every object reached must be
	 * Serializable or writeObject throws NotSerializableException.
	 */
	public static Object deepCopy(Object source) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(source);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
		return ois.readObject();
	}
	
	/**
	 * The constructor is looked up by exact parameter types. A missing one raises
	 * NoSuchMethodException and a throwing one raises InvocationTargetException, and both pass out
	 * unwrapped.
	 */
	private static Object createInstance(String className, Class[] parameterTypes, Object... args) throws Exception {
		try {
			return loadClass(className).getConstructor(parameterTypes).newInstance(args);
		} catch (ClassNotFoundException ex) {
			throw new Exception("类 [" + className + "] 不存在");
		} catch (IllegalAccessException ex) {
			throw new Exception("实例化失败，请确认类 [" + className + "] 存在一个public并且参数为空的构造方法");
		} catch (InstantiationException ex) {
			throw new Exception("实例化失败，请确认类 [" + className + "] 存在一个public并且参数为空的构造方法");
		}
	}
	
	public static String getInvokerClassName() {
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		for (int i = 0; i < stes.length; i++) {
			StackTraceElement ste = stes[i];
			if (ste.getClassName().equals(ClassUtils.class.getName())
					&& ste.getMethodName().equals("getInvokerClassName")) {
				// Frame i is this method, i+1 its caller and i+2 the caller's caller. So if A.run
				// calls B.work and B.work calls this method, the result is A.
				if (i + 2 >= stes.length) {
					return null;
				} else {
					StackTraceElement nextOne = stes[i + 2];
					return nextOne.getClassName();
				}
			}
		}
		return null;
	}

	public static void allowInvok(Class clazz, String method) {
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		for (int i = 0; i < stes.length; i++) {
			StackTraceElement ste = stes[i];
			if (ste.getClassName().equals(ClassUtils.class.getName()) && ste.getMethodName().equals("allowInvok")) {
				// Frame i+1 is the method that asked for the guard and i+2 the one calling it;
				// with too few frames the loop breaks and nothing is checked.
				if ((i + 2) < stes.length) {
					StackTraceElement currentOne = stes[i + 1];
					StackTraceElement nextOne = stes[i + 2];
					// A caller class that cannot be loaded gives null and is therefore refused.
					Class c = loadClassQuietly(nextOne.getClassName());
					// the caller must be the class itself, a subclass or an implementation of it
					boolean allowed = clazz.equals(c);
					if (!allowed && clazz != null && c != null) {
						// Object admits any caller. Otherwise the caller, or one of its
						// superclasses below Object, must equal clazz or declare it directly as an
						// interface.
						if (clazz.equals(Object.class) || implementsInterface(clazz, c)) {
							allowed = true;
						} else {
							for (Class parent = c.getSuperclass(); parent != null && !Object.class.equals(parent); parent = parent.getSuperclass()) {
								if (clazz.equals(parent) || implementsInterface(clazz, parent)) {
									allowed = true;
									break;
								}
							}
						}
					}
					// With no method name given, any method of an allowed class passes; otherwise
					// the caller's method name must equal the trimmed name. Passing lets the loop
					// run out and return normally.
					if (allowed && (StringUtil.isNull(method)
							|| nextOne.getMethodName().equals(method.trim()))) {
						continue;
					}
					throw new RuntimeException("类 [" + currentOne.getClassName() + "] 的方法 ["
							+ currentOne.getMethodName() + "] 只允许由类 [" + clazz.getName() + "] 或其子类"
							+ (StringUtil.isNull(method) ? "" : "的方法 [" + method + "] ") + "进行调用");
				}
				break;
			}
		}
	}
	
	/**
	 * Only interfaces that cls declares itself are checked, not those of its superclasses or
	 * superinterfaces; the interface is the first argument. Null arguments give false.
	 */
	public static boolean implementsInterface(Class sup, Class cls) {
		boolean ret = false;
		if (sup != null && cls != null) {
			Class[] superInterfaces = cls.getInterfaces();
			for (Class c : superInterfaces) {
				if (c.equals(sup)) {
					ret = true;
					break;
				}
			}
		} 
		return ret;
	}
	
	public static Object newInstanceOf(String className) throws Exception {
		try {
			// The name is trimmed, and the class needs an accessible no-argument constructor.
			return loadClass(className.trim()).newInstance();
		} catch (ClassNotFoundException ex) {
			throw new Exception("类 [" + className + "] 不存在");
		} catch (IllegalAccessException ex) {
			throw new Exception("实例化失败，请确认类 [" + className + "] 存在一个public并且参数为空的构造方法");
		} catch (InstantiationException ex) {
			throw new Exception("实例化失败，请确认类 [" + className + "] 存在一个public并且参数为空的构造方法");
		}
	}

	/**
	 * Same routing as loadClass, but any failure yields null instead of an exception.
	 */
	private static Class loadClassQuietly(String className) {
		Class c = null;
		try {
			ModuleURL url = new ModuleURL(className);
			if(url.isValid())
				c = ModuleJavaClassLoader.loadModuleClass(url);
			else
				c = Class.forName(className);
		} catch (Exception ex) {

		}
		return c;
	}
	
	public static void main(String[] args) throws Exception {
		JComponent component = (JComponent) newInstanceOf(JButton.class.getName());
		System.out.println(component.getClass().getName());
		
		com.renletro.foundation.dbutil.proxy.ConnectionProxy proxy = (com.renletro.foundation.dbutil.proxy.ConnectionProxy) createInstance(com.renletro.foundation.dbutil.proxy.ConnectionProxy.class.getName(), new Class[] { Connection.class }, new Object[1]);
		System.out.println(proxy.getClass().getName());
	}
}
