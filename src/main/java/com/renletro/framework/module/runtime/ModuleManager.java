/*
 * Keeps one process-wide registry of runtime modules, each built from base/<path>/<shortName>.ini
 * under the modules directory, and reloads modules when their ini files change. FileMonitor calls
 * onFileChanged for each change. A change to module_config.ini refreshes the shared settings and
 * starts watching base. A change to a module ini starts a ModuleLoadThread, which unloads the
 * cached module and calls loadModule. loadModule builds the module from its ini files, resolves
 * each dependency through getModule, records its version in the database and loads it. getModule
 * blocks on lock until the module is in moduleCache or its failure is in failedModules, and
 * ModuleLoadThread notifies lock after every attempt.
 */
package com.renletro.framework.module.runtime;

import app.bundle.PackageManager;
import app.module.bridge.ModuleVariableResolver;
import deploy.DeployItem;

import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.file.FileChangeListener;
import com.renletro.foundation.file.FileMonitor;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.FluentMap;
import com.renletro.foundation.utils.LineType;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.ToString;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.config.Query;
import com.renletro.module.ModuleConfig;
import com.renletro.framework.module.ModuleException;
import com.renletro.framework.var.VariableFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements FileChangeListener so FileMonitor can deliver changes to module_config.ini, the
 * exception messages file and the module ini files.
 */
public final class ModuleManager implements FileChangeListener {

	/**
	 * Created lazily by getInstance. The static helpers findFile, getBaseDir and getRelativePath
	 * read it directly, so getInstance must have run before they are called.
	 */
	private static ModuleManager instance = null;
	
	/**
	 * Monitor shared with ModuleLoadThread: getModule waits on it, and the thread notifies all
	 * waiters after each load attempt, whether it succeeds or fails.
	 */
	Object lock = new Object();
	
	Log log = LogFactory.getLog(this.getClass());
	
	private File baseDir = null;
	/**
	 * Absolute form with forward slashes, so getRelativePath can find it inside a normalized
	 * absolute path on any platform.
	 */
	private String basePath = null;
	
	private File configDir = null;
	/**
	 * Kept as the configured path rather than an absolute one, so getRelativePath returns paths
	 * that start with the configured modules path.
	 */
	private String configDirPath = null;
	
	/**
	 * Filled only in onFileChanged. Its addons and depends lists are put before every module's
	 * own, its extends section feeds getExtends, and its params section sets the scan interval and
	 * the tag router.
	 */
	private LineType iniConfig = null;
	
	private File exceptionFile = null;
	
	/**
	 * Set on the first module_config.ini event so the base directory is put under watch only once.
	 */
	private boolean initialized = false;
	
	/**
	 * Keyed by module path without a trailing slash. ModuleLoadThread fills and clears it, and
	 * getModule and the custom ini handler read it.
	 */
	Map moduleCache = Collections.synchronizedMap(new HashMap());
	// the failure of each module's last load, and the dependency each loading module waits for
	Map failedModules = Collections.synchronizedMap(new HashMap());
	private Map awaiting = Collections.synchronizedMap(new HashMap());
	/**
	 * Caches getExtends results per route path, guarded by synchronizing on the map itself, and
	 * cleared whenever module_config.ini is reloaded.
	 */
	private Map extendsCache = new StringHashMap(true);
	
	private ModuleConfig config = null;
	
	private ModuleManager(ModuleConfig cfg) {
		this.config = cfg;
		// With a null parent, java.io.File behaves as the one-argument constructor, so baseDir and
		// configDir name the same path and differ only in the absolute form taken next.
		this.baseDir = new File((String) null, this.config.getModulesPath());
		this.basePath = baseDir.getAbsolutePath().replace('\\', '/');
		
		this.configDir = new File(this.config.getModulesPath());
		this.configDirPath = configDir.getPath().replace('\\', '/');
		
		this.iniConfig = new LineType(true);
		
		PackageManager.loadDirectory(new File(cfg.getRootDir(), "WEB-INF/caches"));
		
		// iniConfig is still empty when the constructor returns; the settings take effect only
		// when the monitor reports this file to onFileChanged.
		FileMonitor.watch(new File(this.baseDir, "module_config.ini"), this, ".ini");
	}
	
	static{
		// Runs once, when the class is initialized, before any instance exists.
		VariableFactory.getInstance().registerAdapter(new ModuleVariableResolver());
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized ModuleManager getInstance() {
		if (instance == null)
			instance = new ModuleManager(ModuleConfig.getInstance());
		return instance;
	}
	
	/**
	 * Tries each extension directory in order: for exts {ext1, ext2} it checks
	 * baseDir/ext1/fileName, then baseDir/ext2/fileName, and the first regular file wins.
	 * Otherwise, or when exts is null, it returns baseDir/base/fileName without checking that it
	 * exists.
	 */
	public static File findFile(String fileName, String...exts) {
		if (exts != null)
			for (String ext : exts) {
				File f = new File(instance.baseDir, ext + File.separator + fileName);
				if (f.exists() && f.isFile())
					return f;
			}
		return new File(instance.baseDir, "base" + File.separator + fileName);
	}
	
	public static File getBaseDir() {
		return instance.baseDir;
	}
	
	/**
	 * Swaps the absolute base prefix for the configured path. Example: with basePath
	 * /srv/app/modules and configDirPath modules, /srv/app/modules/ext/a.java becomes
	 * modules/ext/a.java. A file outside the base directory comes back as its absolute path.
	 */
	private static String getRelativePath(String fileName, String...exts) {
		String path = findFile(fileName, exts).getAbsolutePath().replace('\\', '/');
		int idx = path.indexOf(instance.basePath);
		return (idx == -1) ? path : instance.configDirPath + path.substring(idx + instance.basePath.length(), path.length());
	}
	
	/**
	 * Does not touch moduleCache itself; ModuleLoadThread stores the module it returns.
	 */
	final RuntimeModule loadModule(String modulePath) throws ModuleException {
		// Drops one trailing slash so a/b/ and a/b give the same path and short name.
		modulePath = modulePath.endsWith("/") ? modulePath.substring(0, modulePath.length() - 1) : modulePath;
		
		int slash = modulePath.lastIndexOf("/");
		// The short name is the last segment, so a/b/menu reads base/a/b/menu/menu.ini.
		String shortName = (slash == -1) ? modulePath : modulePath.substring(slash + 1);
		
		File cfgFile = new File(baseDir, "base/" + modulePath + "/" + shortName + ".ini");
		if (!cfgFile.exists() || cfgFile.isDirectory())
			throw new ModuleException("M-00003", modulePath);
		try{
			LineType config = new LineType(true);
			config.load(cfgFile);
			
			// The optional custom file is loaded into the same LineType after the main file.
			File customFile = new File(baseDir, "base/" + modulePath + "/" + shortName + ".custom.ini");
			if (customFile.exists() && customFile.isFile())
				config.load(customFile);
			
			RuntimeModule module = new RuntimeModule();
			module.setDir(new File(baseDir, "base/" + modulePath));
			module.setModulePath(modulePath);
			module.setConfig(config);
			
			List addons = config.getList("addons");
			try {
				// Global addons are put first; any failure while merging them is ignored, and the
				// module's own list is then used alone.
				addons.addAll(0, iniConfig.getList("addons"));
			} catch (Exception ignored) { }
			
			// Skips duplicate class names, so an addon listed both globally and by the module is
			// created once. The set is cleared and reused for depends.
			Set set = new HashSet();
			
			for (Object o : addons) {
				String classPath = ((String) o).trim();
				try {
					if (set.contains(classPath))
						continue;
					set.add(classPath);
					
					// Each class is instantiated and sorted by addComponent. Any failure,
					// including a class that is not a DeployItem, stops the load with M-00006.
					DeployItem item = (DeployItem) ClassUtils.newInstanceOf(classPath);
					module.addComponent(item);
				} catch (Exception e) {
					throw new ModuleException("M-00006", e, classPath, modulePath);
				}
			}
			set.clear();
			
			List depends = config.getList("depends");
			
			try {
				// As with addons, global dependencies come first and merge failures are ignored.
				depends.addAll(0, iniConfig.getList("depends"));
			} catch (Exception ignored) {}
		
			for (Object o : depends) {
				try {
					String depPath = ((String) o).trim();
					if (set.contains(depPath))
						continue;
					set.add(depPath);
					
					// a module naming itself ends the dependency list
					if (depPath.equalsIgnoreCase(module.getPath()))
						break;
						
					// getModule waits until the dependency is in moduleCache or its load has failed.
					// This load therefore blocks until that module has been loaded, and fails when the
					// dependency waits, directly or through others, on this module.
					awaiting.put(modulePath, depPath);
					// Example: while the load of b waits on a, loading a records a->b, walks from
					// b to a and stops with M-00005.
					for (String p = depPath; p != null; p = (String) awaiting.get(p))
						if (p.equals(modulePath))
							throw new ModuleException("M-00005", modulePath);
					// getModule does not load the dependency itself; it waits for another
					// ModuleLoadThread to put it in moduleCache.
					module.addDependent(getModule(depPath));
				} catch (ModuleException e) {
					// Every failure, including the cycle check, is rethrown as M-00005 naming this
					// module, with the cause attached.
					throw new ModuleException("M-00005", e, modulePath);
				} finally {
					// Removed on every exit so that a finished or failed wait leaves no edge for
					// later cycle checks to follow.
					awaiting.remove(modulePath);
				}
			}
			
			// installedVersion is the recorded version. If it is null, the module is installed and inserted. If
			// the new version is higher, the module is installed and the record updated. An equal
			// or lower version does nothing. A missing or non-numeric version becomes today's date
			// as a yyyyMMdd number.
			Long installedVersion = null;
			try {
				installedVersion = (Long) Query.loadCached("/com/renletro/framework/module/runtime/Q_MODULE.xml", "CHECK_MODULE_INSTALL").execute(FluentMap.create().
						putEntry("module_path", module.getPath()), QueryRunner.OBJECT_HANDLER);
				Long version = StringUtil.toLong(module.getVersion());
				
				if (version == null)
					version = StringUtil.toLong(ToString.format(new Date(), "yyyyMMdd"));
				
				// Example: version 20240102 against a recorded 20240101 runs afterInstall and
				// updates the record; a recorded 20240102 skips both.
				if (installedVersion == null || version > installedVersion) {
					module.afterInstall();
					if (installedVersion == null)
						CommonQueryHelper.execute(Query.loadCached("/com/renletro/framework/module/runtime/Q_MODULE.xml", "INSERT_MODULE"), 
								FluentMap.create().putEntry("module_path", module.getPath())
							    .putEntry("module_name", module.getName()).putEntry("module_author", module.getAuthor())
							    .putEntry("module_version", version));
					else
						CommonQueryHelper.execute(Query.loadCached("/com/renletro/framework/module/runtime/Q_MODULE.xml", "UPDATE_MODULE_VERSION"),
								FluentMap.create().putEntry("module_path", module.getPath()).
								putEntry("module_version", version));
				}
			} catch (DbException e) {
				// A database failure stops the load before module.load runs.
				throw new ModuleException("M-00007", e, module.getPath());
			}
			
			// Runs only after the dependencies and the install record are settled.
			module.load();
			return module;
		} catch (IOException e) {
			throw new ModuleException("M-00004", modulePath);
		}
		
	}
	
	/**
	 * Prints the base directory and the relative path found for a sample file under the ext
	 * extension.
	 */
	public static void main(String[] args) {
		ModuleManager manager = ModuleManager.getInstance();
		manager.baseDir = new File(new File("E:\\"), "WebRoot/modules");
		
		System.out.println(manager.baseDir.getPath());
		
		System.out.println(getRelativePath("sys/menu/java/UserMenu.java", "ext"));
	}

	@Override
	public final void onFileChanged(File file) {
		// Dispatches by file: module_config.ini directly in baseDir, then the exception messages
		// file named by it, then a module ini whose name is its directory name plus .ini or
		// .custom.ini.
		if ("module_config.ini".equalsIgnoreCase(file.getName()) 
				&& file.getParentFile().getAbsolutePath().equalsIgnoreCase(baseDir.getAbsolutePath())) {
			if (file.exists() && file.isFile())
				try {
					// Loaded only if the file still exists; after a deletion the previous settings
					// stay, and the steps below still run.
					this.iniConfig.load(file);
				} catch (IOException e) {
					log.error("加载模块框架配置文件失败", e);
				}
			// The file name comes from general/exception.messages, defaulting to exceptions.ini,
			// and is resolved against baseDir. Load failures are ignored here.
			exceptionFile = new File(baseDir, iniConfig.getValueOrDefault("general", "exception.messages", "exceptions.ini"));
			try{
				ModuleException.loadMessages(exceptionFile);
			} catch (Exception ignored) {	}
			// Scan interval in milliseconds, from params/file_scan_time, default 1500.
			FileMonitor.setScanInterval(StringUtil.toLong(iniConfig.getValueOrDefault("params", "file_scan_time", "1500")).longValue());
			
			String tagRouterClass = iniConfig.getValueOrDefault("params", "tag_router", "");
			// An empty tag_router keeps the current provider, and so does a class that cannot be
			// created or cast, after a warning.
			if (!tagRouterClass.isEmpty())
				try{
					TagRouter.setProvider((TagRouteProvider) ClassUtils.newInstanceOf(tagRouterClass.trim()));
				} catch (Exception e){
					log.warn("无法加载分支切换路由，将使用默认配置中的分支路由规则", e);
				}
			
			// The extends settings may have changed, so cached lookups are dropped.
			synchronized (extendsCache) {
				extendsCache.clear();
			}
			
			// Base is put under watch only after iniConfig has been loaded in this call, and only
			// once.
			if (!initialized) {
				log.info("正在初始化模块，请稍候...");
				FileMonitor.watch(new File(this.baseDir, "base"), this, ".ini");
				initialized = true;
			}
				
		} else if (exceptionFile != null && exceptionFile.getName().equals(file.getName()) && 
				file.getParentFile().getAbsolutePath().equalsIgnoreCase(baseDir.getAbsolutePath())) {
			ModuleException.loadMessages(exceptionFile);
		} else if( file.getName().equals(file.getParentFile().getName()
				+".ini") || file.getName().equals(file.getParentFile().getName()
						+".custom.ini")) {

			// Turns the file path into a module path. Example: <baseDir>/base/a/b/b.ini becomes
			// /a/b/ after both prefix and file name are removed, then a/b after the two trims
			// below.
			String p = file.getAbsolutePath().replace('\\', '/').replace(new File(this.baseDir.getAbsolutePath(), "base").getAbsolutePath().replace('\\', '/'),
					"").replace(file.getName(), "").trim();
			
			p = (p.charAt(0) == '/') ? p.substring(1) : p;
			p = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
			
			// A custom ini is loaded into the cached module's config in place, without a reload.
			// If the module is not cached, the change is ignored.
			if (file.getName().endsWith(".custom.ini")) {
				RuntimeModule module = (RuntimeModule) moduleCache.get(p);
				if (module != null && module.getConfig() != null) 
					try {
						module.getConfig().load(file);
					} catch (IOException e) {
						log.error("加载模块自定义配置文件失败: " + file.getPath(), e);
					}
			} else
				new ModuleLoadThread(this, p, file).start();
		}
	}
	
	/**
	 * Reads the extends entry for the route, falls back to the * entry and then to base, splits on
	 * commas and caches the result. Example: with no a/b entry and *=ext,base, a/b gives {ext,
	 * base}. Only the whole value is trimmed, not each part. A null or empty route returns the
	 * result for *.
	 */
	public final String[] getExtends(String routePath) {
		synchronized (extendsCache) {
			String[] exts = null;
			if (routePath != null && !routePath.isEmpty()) {
				exts = (String[]) extendsCache.get(routePath);
				if (exts == null) {
					String r = this.iniConfig.getValueOrDefault("extends", routePath, "");
					exts = (r.isEmpty() ? this.iniConfig.getValueOrDefault("extends", "*", "base"): r).trim().split(",");
					extendsCache.put(routePath, exts);
				}
			} else
				exts = getExtends("*");
			return exts;
		}
	}
	
	/**
	 * Polls the cache every 500 ms. ModuleLoadThread also wakes waiters after each attempt,
	 * whether it succeeds or fails. Returns null only if interrupted before the module appears. A
	 * module without its ini file throws M-00003, and one whose last load failed throws that
	 * failure.
	 */
	public final RuntimeModule getModule(String modulePath) throws ModuleException {
		RuntimeModule module = (RuntimeModule) moduleCache.get(modulePath);
		// The ini check runs only while the module is not yet cached.
		String shortName = modulePath.substring(modulePath.lastIndexOf('/') + 1);
		if (module == null && !new File(baseDir, "base/" + modulePath + "/" + shortName + ".ini").isFile())
			throw new ModuleException("M-00003", modulePath);
		try{
	        synchronized (lock) {
	            while (module == null) {
	                if (failedModules.containsKey(modulePath))
	                    throw (ModuleException) failedModules.get(modulePath);
	                // The timed wait means a load that ends between the failure check and the wait
	                // is still seen within 500 ms.
	                lock.wait(500); 
	                module = (RuntimeModule) moduleCache.get(modulePath);
	            }
	        }
        } catch (InterruptedException e) {
	        e.printStackTrace();
        }
		return module;
	}
	
	/**
	 * Returns the first directory below baseDir on the path: <baseDir>/base/a/x.ini gives base.
	 * The result is empty for null, for a path outside baseDir, for baseDir itself, and for a file
	 * directly in baseDir.
	 */
	public final String getModuleName(File path) {
		String value = "";
		if (path == null) 
			return value;
		String p = path.getAbsolutePath();
		String bp = this.baseDir.getAbsolutePath();
		int idx = p.indexOf(bp);
		if (idx == -1 || p.length() <= bp.length())
			return value;
		p = p.substring(bp.length() + 1);
		value = p.substring(0, p.indexOf(File.separator) == -1 ? 0 : p.indexOf(File.separator));
		return value;
	}
}
