/*
 * Compiles and loads classes from a module's java source folder, caching one ClassLoadRecord per
 * simple class name. loadClass uses timestamps to choose between returning the cached class,
 * recompiling through ModuleCompiler, or only reloading the compiled file. Loading goes through a
 * new TempDirClassLoader that reads bytes with readFileBytes from classOutputDir and defines the
 * class under packagePrefix.
 */
package com.renletro.framework.module.res.java;

import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.framework.module.runtime.RuntimeModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 该类为模块专用类加载器。在加载指定模块中的类(java 目录中的类)时，使用该加载器
 * 
 */
public class ModuleJavaClassLoader2
{

	Log log = LogFactory.getLog(getClass());

	/*
	 * 加载的类缓存 key = className, value = ClassLoadRecord（包括类 Class和类最后一次加载时的时间戳）
	 */
	private Map classCache = new HashMap();

	private ClassLoader parentLoader;

	private String moduleName;

	/**
	 * For module sys/user this is "sr_module.sys.user.", the package ModuleCompiler writes into
	 * each source header; TempDirClassLoader strips and re-adds it.
	 */
	String packagePrefix;

	private File sourceDir;

	static
	{
		new HashMap();
	}

	/**
	 * Matches javac's -d layout for this module's package: _moduleout/<system
	 * code>/sr_module/<module path> in the temp directory.
	 */
	File classOutputDir;

	private ModuleCompiler compiler;

	ModuleJavaClassLoader2(RuntimeModule module)
	{
		this(module.getPath(), module.getDir());
	}

	/** For a module that is still loading: its path and its folder. */
	ModuleJavaClassLoader2(String modulePath, File moduleDir)
	{
		classCache = new HashMap();
		parentLoader = this.getClass().getClassLoader();
		moduleName = modulePath;
		packagePrefix = "sr_module" + "." + moduleName.replaceAll("/", ".") + ".";
		sourceDir = new File(moduleDir, "java");
		classOutputDir = new File(FileUtils.getTempDirectory(), "_moduleout/" + ContextHolder.getSystemCode() + "/sr_module/" + modulePath);
		// The compiler is given the same module folder, so it compiles from the java folder this
		// loader watches.
		compiler = new ModuleCompiler(modulePath, moduleDir);
	}

	/**
	 * Manual check that prints the loaded name of Test in sys/user, e.g. sr_module.sys.user.Test.
	 */
	public static void main(String args[]) throws Exception {
		RuntimeModule m = ModuleManager.getInstance().getModule("sys/user");
		System.out.println(new ModuleJavaClassLoader2(m).loadClass("Test").getName());
	}

	/**
	 * Compiles the module's java/<className>.java when it is new or changed and loads the class
	 * as sr_module.<module path>.<className>.
	 */
	final Class loadClass(String className) {
		try {
			File sourceFile = new File(sourceDir, className + ".java");
			File classFile = new File(classOutputDir, className + ".class");

			boolean toCompile = false;
			ClassLoadRecord record = (ClassLoadRecord) classCache.get(className);
			boolean sourceModified = false, classModified = false;

			// With a record and a source file, any source timestamp difference forces a recompile;
			// e.g. a recorded 1000 against 2000 now compiles again.
			if (record != null) {
				if (sourceFile.exists() && !sourceFile.isDirectory()) {
					sourceModified = (record.sourceLastModified - sourceFile.lastModified()) != 0;
					if (!sourceModified) {
						return record.clazz;
					} else
						toCompile = true;
				} else {
					// Without a source file only the compiled class is compared, so a changed
					// class file is reloaded without compiling.
					classModified = (record.classLastModified - classFile.lastModified()) != 0;
					if (!classModified) {
						return record.clazz;
					}
				}
				log.debug("类 " + className + " 已经加载，但" + (sourceModified ? "源文件" : "类文件") + "已经发生改变，所以重新" + (sourceModified ? "编译并加载" : "加载"));
			} else {
				record = new ClassLoadRecord(this);
				log.debug("编译类：" + className);
				// The first request for a name always tries to compile, even when a class file
				// exists from an earlier run.
				toCompile = true;
			}

			String errorMsg = "";
			// Compiling is skipped when the source is missing or not a regular file, and the
			// existing output is loaded instead.
			if (toCompile && sourceFile.exists() && sourceFile.isFile()) {
				errorMsg = compiler.compile(sourceFile);
				// Any non-empty text, whether compile errors or a copy failure, aborts with a
				// ClassNotFoundException that carries it.
				if ((errorMsg != null) && (errorMsg.isEmpty() == false)) {
					throw new ClassNotFoundException(errorMsg);
				}
				// The source timestamp is recorded only after a successful compile.
				record.sourceLastModified = sourceFile.lastModified();
			}
			log.debug("加载类：" + className);

			// A new loader for each load or reload, since one loader cannot define the same class
			// name twice.
			TempDirClassLoader bytesClassLoader = new TempDirClassLoader(this, parentLoader, sourceFile);
			Class clazz = bytesClassLoader.loadClass(className); // 加载类

			record.clazz = clazz;
			// Taken after loading, for the no-source comparison on later calls.
			record.classLastModified = classFile.lastModified();
			classCache.put(className, record);
			return clazz;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Reads the whole file in 1024-byte chunks, or prints the stack trace and returns null when it
	 * cannot be opened or read; TempDirClassLoader turns null into ClassNotFoundException.
	 */
	static byte[] readFileBytes(File src) {
		byte[] data = null;
		InputStream is = null;
		try {
			is = new FileInputStream(src);
			byte buff[] = new byte[1024];
			int size = 0;
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) src.length());
			while (true) {
				size = is.read(buff);
				// read returns -1 at end of file, which ends the loop.
				if (size <= 0) {
					break;
				}
				out.write(buff, 0, size);
			}
			data = out.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed even after a read failure, and a failing close is ignored.
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e) {
				}
			}
		}
		return data;
	}

	// 不经声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
