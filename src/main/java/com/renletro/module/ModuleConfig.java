/*
 * Loads module settings once per process and answers path, version and URL queries from them. init
 * builds the single instance, whose constructor parses the config file with ConfigHandler into
 * versions and sources. getInstance and the static getModulesDir both need init to have run first.
 * getVersion falls back to the main version when a module has no entry, and resolveUrl hands
 * module-style URLs to a registered resolver.
 */
package com.renletro.module;

import app.resolver.ResolverRegistry;
import app.resolver.UrlResolver;

import com.renletro.framework.module.runtime.ModuleURL;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.LogFactory;

public class ModuleConfig {
	/**
	 * Maps a module name, or "main", to its version string; package-private so ConfigHandler can
	 * fill it.
	 */
	Map versions = new HashMap();
	/**
	 * src values of module elements, in document order.
	 */
	List sources = new ArrayList();
	private static ModuleConfig instance;

	private String rootDir;

	static {
		new HashMap();
		new HashMap();
		new HashMap();
	}

	/**
	 * A missing config file, or a path that is not a file, leaves versions and sources empty
	 * instead of failing.
	 */
	private ModuleConfig(String rootDir, String moduleConfigFile) {
		LogFactory.getLog(getClass());
		this.rootDir = rootDir;
		File file = new File(rootDir, moduleConfigFile);
		if (file.exists() && file.isFile()) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// 禁止解析外部实体
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser sp = spf.newSAXParser();
				sp.parse(file, new ConfigHandler(this));
			} catch (Exception e) {
				// 解析异常原样抛出
				throw ModuleConfig.<RuntimeException>rethrow(e);
			}
		}
	}

	public static ModuleConfig getInstance() {
		if (instance == null) {
			throw new RuntimeException("模块管理框架还没有初始化，请重新启动项目");
		}
		return instance;
	}

	/**
	 * Only the first call builds the instance; later calls ignore their arguments and return that
	 * same instance.
	 */
	public static ModuleConfig init(String rootDir, String moduleConfigFile) {
		if (instance == null) {
			instance = new ModuleConfig(rootDir, moduleConfigFile);
		}
		return instance;
	}

	public static String getModulesDir() {
		return instance.rootDir + File.separator + "modules";
	}

	public final String getRootDir() {
		return rootDir;
	}

	/**
	 * The web app's own class path for compiling module Java: java.class.path, then the folders and
	 * jars of its class loaders (under mvn jetty:run the web root holds no WEB-INF/classes or lib).
	 */
	public final String getAppClassPath() {
		String path = System.getProperty("java.class.path");
		// Walks from this class's loader up through its parents and appends every file-backed URL;
		// FileUtils.toFile returns null for URLs that are not file URLs, and those are skipped.
		for (ClassLoader l = getClass().getClassLoader(); l != null; l = l.getParent())
			if (l instanceof URLClassLoader)
				for (URL u : ((URLClassLoader) l).getURLs()) {
					File f = FileUtils.toFile(u);
					if (f != null)
						path += File.pathSeparator + f.getAbsolutePath();
				}
		return path;
	}

	public final String getModulesPath() {
		return getModulesDir();
	}

	/**
	 * Where DeployManager writes deployed module files: WEB-INF/modules under the web root.
	 */
	public final String getOutputDir() {
		return rootDir + File.separator + "WEB-INF" + File.separator + "modules";
	}

	/**
	 * 解析资源链接，无法解析时原样返回
	 * 
	 * @param url
	 * @return
	 */
	public static String resolveUrl(String url) {
		if (url == null) {
			return null;
		}
		// An invalid ModuleURL, or a data-source name with no registered resolver, returns the
		// input string unchanged.
		ModuleURL entity = new ModuleURL(url);
		if (entity.isValid()) {
			UrlResolver resolver = ResolverRegistry.findResolver(entity
					.getDsName());
			if (resolver != null) {
				return resolver.resolve(entity);
			}
		}
		return url;
	}

	private String getMainVersion() {
		return (String) versions.get("main");
	}

	public final String getVersion(String module) {
		// getVersion("menu") returns the menu entry if present, otherwise the main version, or
		// null if neither was configured.
		String version = (String) versions.get(module);
		return version == null ? getMainVersion() : version;
	}

	public static void main(String[] args) {
		init("E:\\Work\\Example\\SVN\\RDCP\\branches\\Source\\RDCP\\WebRoot",
				"module.config.xml");
		System.out.println(getInstance().getMainVersion());
		System.out.println(getInstance().getVersion("menu"));
		System.out.println(getModulesDir());
		System.out.println(getInstance().rootDir + File.separator + "extends");
		System.out.println(ModuleConfig.resolveUrl("!menu/querys/Q_MENU.xml"));
		System.out.println(ModuleConfig.resolveUrl("/!menu/querys/Q_MENU.xml"));
	}

	/**
	 * Throws the given exception itself, checked or not: the unchecked cast to T lets a checked
	 * exception escape with no throws clause and no wrapper.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

}
