/*
 * Accepts only the child whose name equals the version that ModuleConfig reports for the module
 * directory's name, so listing a module through this filter yields its configured version
 * directory.
 */
package com.renletro.module.scan;

import com.renletro.module.ModuleConfig;

import java.io.File;
import java.io.FileFilter;

final class ModuleDirFilter
	implements FileFilter {

	private final File moduleDir;
	private final ModuleConfig config;
	
	ModuleDirFilter(ScanExtendFile scan, ModuleConfig config, File moduleDir) {
		this.config = config;
		this.moduleDir = moduleDir;
	}

	
	@Override
	public final boolean accept(File file) {
		return file.getName().equals(config.getVersion(moduleDir.getName()));
	}

}
