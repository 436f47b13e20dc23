/*
 * Compiles one module source file with the platform javac, after copying it to a temp work folder
 * with a "package sr_module.<module path with dots>;" header prepended. Output goes to
 * _moduleout/<system code>/ in the temp directory, where -d lays classes out by package, e.g. Test
 * of module sys/user lands at _moduleout/<code>/sr_module/sys/user/Test.class, the folder
 * ModuleJavaClassLoader2 loads from. compile returns null on success, the joined error text from
 * CompileErrorCollector, or the exception text when copying fails.
 */
package com.renletro.framework.module.res.java;

import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.module.ModuleConfig;
import com.renletro.framework.module.runtime.ModuleURL;
import com.renletro.framework.module.runtime.RuntimeModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 模块编译器。负责编译模块中的 java 类。<br>
 * 编译前在源文件头部加入模块包声明，编译后的文件（*.class）存放在临时目录下的 _moduleout 子目录中
 * 
 */
final class ModuleCompiler implements FilenameFilter, DiagnosticListener {

	/**
	 * Package-private because CompileErrorCollector logs each diagnostic through it.
	 */
	Log log = LogFactory.getLog(getClass());

	private JavaCompiler compiler;

	private StandardJavaFileManager fileManager;

	private String moduleName;

	private File sourceRoot;;

	/**
	 * Shared by every module of the same system code, and also put on the classpath so classes
	 * compiled earlier can be referenced.
	 */
	private File outputDir;

	/**
	 * Source root here is the module base directory plus <modulePath>/java, while the (path, dir)
	 * constructor uses the given module folder plus java.
	 */
	ModuleCompiler(ModuleURL mUrl) {
		compiler = ToolProvider.getSystemJavaCompiler();
		// No listener or locale is set here; compile passes a listener per task, and sources are
		// read as UTF-8.
		fileManager = compiler.getStandardFileManager(null, null, Charset.forName("UTF-8"));
		this.moduleName = mUrl.getModulePath();
		ModuleManager mm = ModuleManager.getInstance();
		File dir = ModuleManager.getBaseDir();
		String javadir = mUrl.getModulePath() + "/java";
		sourceRoot = new File(dir, javadir);
		outputDir = new File(FileUtils.getTempDirectory(), "_moduleout/" + ContextHolder.getSystemCode() + "/");
	}
	
	ModuleCompiler(RuntimeModule module) {
		this(module.getPath(), module.getDir());
	}

	ModuleCompiler(String modulePath, File moduleDir) {
		compiler = ToolProvider.getSystemJavaCompiler();
		fileManager = compiler.getStandardFileManager(null, null, Charset.forName("UTF-8"));
		this.moduleName = modulePath;
		sourceRoot = new File(moduleDir, "java");
		outputDir = new File(FileUtils.getTempDirectory(), "_moduleout/" + ContextHolder.getSystemCode() + "/");
	}

	@SuppressWarnings("resource")
	public final String compile(File... files) {
		if (!outputDir.exists() || outputDir.isFile()) {
			outputDir.mkdirs();
		}

		// Classpath order is WEB-INF/classes, WEB-INF/lib jars, jars in the module base libs
		// folder, the application class path, then outputDir, joined with the platform path
		// separator.
		String classPath = "";
		String root = ModuleConfig.getInstance().getRootDir();
		File dir = new File(root, "WEB-INF/lib");
		// With this as filter only names ending in ".jar" (case-sensitive) are kept; listFiles
		// returns null when the folder is missing, hence the null checks.
		File jars[] = dir.listFiles(this);
		classPath = new File(root, "WEB-INF/classes").getAbsolutePath();
		if (jars != null) {
			for (File f : jars) {
				classPath = classPath + File.pathSeparator + f.getAbsolutePath();
			}
		}

		ModuleManager mm = ModuleManager.getInstance();
		File libsDir = mm.getBaseDir();
		libsDir = new File(libsDir, "libs");
		jars = libsDir.listFiles(this);
		if (jars != null) {
			for (File f : jars) {
				classPath = classPath + File.pathSeparator + f.getAbsolutePath();
			}
		}
		classPath = classPath + File.pathSeparator + ModuleConfig.getInstance().getAppClassPath();
		classPath = classPath + File.pathSeparator + outputDir.getAbsolutePath();

		File tmp = FileUtils.getTempDirectory();
		
		// Work copies live under javatmp/<system code>/<module path>, so same-named sources of
		// different modules do not overwrite each other.
		String relPath = "javatmp/" + ContextHolder.getSystemCode() + "/" + moduleName;
		tmp = new File(tmp, relPath);
		// 只处理第一个源文件
		File tmpfile[] = new File[1];

		try {
			if (!tmp.exists() || tmp.isFile()) {
				tmp.mkdirs();
			}
			// Only files[0] is processed, so callers must pass at least one file, and any further
			// files are ignored.
			for (int i = 0; i < 1; i++) {
				File f = files[i];
				String name = f.getName();
				File df = new File(tmp, name);
				OutputStream os = new FileOutputStream(df);
				// The header ends with two carriage returns, which javac counts as two line ends,
				// so diagnostic line numbers run two higher than in the module's own file.
				os.write(("package sr_module." + moduleName.replaceAll("/", ".") + ";\r\r").getBytes());
				tmpfile[i] = df;
				// The source text follows the header on the same stream, and the copy is closed
				// before javac reads it.
				FileUtils.copyFile(f, os);
				os.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// A copy failure is returned as exception text, which callers handle like a compile
			// error message.
			return ex.toString();
		}
		
		// 用于编译的 java 源代码文件
		Iterable<? extends JavaFileObject> sources = fileManager.getJavaFileObjectsFromFiles(Arrays.asList(tmpfile));

		// -sourcepath points at the module's original java folder, so javac can find other sources
		// referenced from there.
		List<String> options = Arrays.asList("-d", outputDir.getAbsolutePath(), "-sourcepath", sourceRoot.getAbsolutePath(), "-classpath", classPath);

		CompileErrorCollector errorCollector = new CompileErrorCollector(this);
		JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, errorCollector, options, null, sources);
		// Success is judged by the errors the collector kept, not by the value call returns.
		task.call();
		return errorCollector.getErrorMessages();
	}

	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith(".jar");
	}

	@Override
	public final void report(Diagnostic diagnostic) {
		log.warn("模块编译信息：" + diagnostic.getMessage(null));
	}

}
