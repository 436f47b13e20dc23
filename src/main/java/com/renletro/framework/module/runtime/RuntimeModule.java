/*
 * Holds one loaded module: its directory, its path, its ini settings, the addon objects sorted by
 * interface, and the modules it depends on. ModuleManager fills it through the package-private
 * setters and addComponent. It then calls afterInstall when the version is new, and then load,
 * which passes the module to each Deployable addon. unload runs before a reload replaces the
 * module.
 */
package com.renletro.framework.module.runtime;

import com.renletro.foundation.utils.LineType;
import deploy.DeployComponent;
import deploy.DeployItem;
import deploy.DeployListener;
import deploy.DeployMarker;
import deploy.Deployable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RuntimeModule {
	
	private final static Log log = LogFactory.getLog(RuntimeModule.class);

	private File dir;
	private String modulePath;
	
	private List components = new ArrayList();
	private List listeners = new ArrayList();
	private List loaders = new ArrayList();
	private List installers = new ArrayList();
	private List dependents = new ArrayList();
	
	private LineType iniConfig = null;
	
	/**
	 * The relative form adds the ! route marker: a/b becomes !a/b.
	 */
	public final String getRoutePath(boolean relative) {
		return relative ? "!" + modulePath : modulePath;
	}
	
	public final void afterInstall() {
		for (Object o : installers) {
		}
		log.debug("模块 [" + getName() + "] 已经安装完毕");
	}
	
	/**
	 * An item that implements several of these interfaces goes into several lists; an item that
	 * implements none of them is kept nowhere.
	 */
	final void addComponent(DeployItem item) {
		if (item instanceof Deployable) 
			loaders.add(item);
		if (item instanceof DeployListener)
			listeners.add(item);
		if (item instanceof DeployMarker)
			installers.add(item);
		if (item instanceof DeployComponent)
			components.add(item);
	}

	final void setConfig(LineType config) {
		this.iniConfig = config;
	}
	
	final void addDependent(RuntimeModule dependent) {
		dependents.add(dependent);
	}
	
	final void setDir(File dir) {
		this.dir = dir;
	}
	
	final void setModulePath(String modulePath) {
		this.modulePath = modulePath;
	}
	
	public final void load() {
		for (Object o : loaders)
			((Deployable) o).deployWith(this);
		log.debug("模块 [" + getName() + "] 已经加载");
	}
	
	public final void unload() {
		for (Object o : loaders)
			((Deployable) o).deploy();
		log.debug("模块 [" + getName() + "] 已经卸载");
	}
	
	public final File getDir() {
		return dir;
	}
	
	public final String getPath() {
		return getRoutePath(false);
	}
	
	public final LineType getConfig() {
		return iniConfig;
	}
	
	/**
	 * Name, version and author come from the info section, so setConfig must have run first.
	 */
	public final String getName() {
		return iniConfig.getValue("info", "name");
	}
	
	public final String getVersion() {
		return iniConfig.getValue("info", "version");
	}
	
	public final String getAuthor() {
		return iniConfig.getValue("info", "author");
	}
}
