/*
 * Compiles a changed Java source with the system compiler instead of copying it, putting class
 * files beneath the destination's parent directory. The classpath is built once in the
 * constructor, with this class acting as the jar filter. Compiler diagnostics reach the log
 * through report.
 */
package com.renletro.framework.module.deploy;

import com.renletro.module.ModuleConfig;

import java.io.File;
import java.io.FilenameFilter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class JavaFileDeployer extends BaseDeployer implements FilenameFilter, DiagnosticListener{
	private Log log = LogFactory.getLog(getClass());
	private String classpath;

	/**
	 * Classpath order: WEB-INF/classes, then the jars in WEB-INF/lib, then the jars in
	 * <modulesDir>/libs, then the web app's own class path, joined with File.pathSeparator.
	 */
	JavaFileDeployer(){
		//获取系统主WebRoot目录
		String root = ModuleConfig.getInstance().getRootDir();
		File[] jars = new File(root, "WEB-INF/lib").listFiles(this);
		classpath = new File(root, "WEB-INF/classes").getAbsolutePath();
		if (jars != null)
		for (File f : jars){
			classpath += File.pathSeparator + f.getAbsolutePath();
		}
		//获取模块目录下libs中的所有jar文件
		jars = new File((String) null, ModuleConfig.getInstance().getModulesDir() + "/libs").listFiles(this);
		if (jars != null)
		for (File f : jars){
			classpath += File.pathSeparator + f.getAbsolutePath();
		}
		classpath += File.pathSeparator + ModuleConfig.getInstance().getAppClassPath();
	}
	
	/**
	 * 编译源文件，类文件写入目标文件所在的目录
	 */
	@Override
	public void deploy(File src, File dest) throws Exception {
		// Creates the -d directory before compiling.
		dest.getParentFile().mkdirs();
		// Requires a runtime that ships the compiler; ToolProvider returns null otherwise.
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StandardJavaFileManager files = compiler.getStandardFileManager(this, null, StandardCharsets.UTF_8);
		// The result of call() is not checked, so compile errors surface only as logged
		// diagnostics, not as an exception from deploy.
		compiler.getTask(null, files, this, Arrays.asList("-d", dest.getParent(), "-classpath", classpath), null,
				files.getJavaFileObjects(src)).call();
		files.close();
	}

	@Override
	public final boolean accept(File dir, String name) {
		// The check is case-sensitive, so a name ending in .JAR is not included.
		return name.endsWith(".jar");
	}

	@Override
	public final void report(Diagnostic diagnostic) {
		// A null locale gives the message in the default locale.
		log.warn("模块编译信息：" + diagnostic.getMessage(null));
	}

}
