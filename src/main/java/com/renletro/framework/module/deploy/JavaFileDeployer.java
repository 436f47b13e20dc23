package com.renletro.framework.module.deploy;

import com.renletro.framework.module.ModuleConfig2;

import java.io.File;
import java.io.FilenameFilter;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class JavaFileDeployer extends BaseDeployer implements FilenameFilter, DiagnosticListener{
	private Log log = LogFactory.getLog(getClass());
	private String classpath;

	/**
	 * Classpath order: WEB-INF/classes, then the jars in WEB-INF/lib, then the jars in
	 * <modulesDir>/libs, joined with File.pathSeparator.
	 */
	JavaFileDeployer(){
		//获取系统主WebRoot目录
		File[] dirs = new File((String) null, "WEB-INF/lib").listFiles(this);
		classpath = new File((String) null, "WEB-INF/classes").getAbsolutePath();
		// listFiles returns null for a missing directory, in which case those jars are skipped.
		if (dirs != null)
		for (File f : dirs){
			classpath += File.pathSeparator + f.getAbsolutePath();
		}
		//获取模块目录下libs中的所有jar文件
		dirs = new File((String) null, ModuleConfig2.getInstance().getModulesDir() + "/libs").listFiles(this);
		if (dirs != null)
		for (File f : dirs){
			classpath += File.pathSeparator + f.getAbsolutePath();
		}
	}
	
	@Override
	public final boolean accept(File dir, String name) {
		// Case-sensitive: names ending in ".JAR" are not included.
		return name.endsWith(".jar");
	}

	@Override
	public final void report(Diagnostic diagnostic) {
		// Every diagnostic is logged as a warning whatever its kind; a null locale uses the
		// default one.
		log.warn("模块编译信息：" + diagnostic.getMessage(null));
	}

}
