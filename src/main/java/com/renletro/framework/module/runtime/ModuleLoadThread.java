package com.renletro.framework.module.runtime;

import com.renletro.framework.module.ModuleException;

import java.io.File;

/**
 * Reloads one module away from the file monitor's thread.
 */
final class ModuleLoadThread extends Thread {
	private ModuleManager manager = null;
	private final String moduleName;
	private final File file;

	ModuleLoadThread(ModuleManager manager, String modulePath, File file) {
		super();
		this.manager = manager;
		this.moduleName = modulePath;
		this.file = file;
	}

	@Override
	public final void run() {
		try {
			// The old instance is unloaded and removed first, so getModule callers wait through a
			// reload. An earlier failure no longer stands either.
			manager.failedModules.remove(moduleName);
			if (manager.moduleCache.containsKey(moduleName)) {
				((RuntimeModule) manager.moduleCache.get(moduleName)).unload();
				manager.moduleCache.remove(moduleName);
			}
			RuntimeModule module = manager.loadModule(moduleName);
			manager.moduleCache.put(moduleName, module);
		} catch (ModuleException e) {
			manager.failedModules.put(moduleName, e);
			manager.log.error("加载模块失败：" + file.getAbsolutePath(), e);
		} finally{
			// Waiters are notified even after a failed load, so they recheck the cache.
			synchronized (manager.lock) {
				manager.lock.notifyAll();
            }
		}
	}
}
