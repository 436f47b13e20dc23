/*
 * Builds a file index for each module directory under rootDir. scanModules skips ignored entries,
 * hidden entries and plain files, wraps each remaining directory in a DirectoryNode and calls
 * scanModule. scanModule sets currentModule and recursively adds a FileKey for every regular file
 * beneath it. Files from nested folders are added flat to the module's root node. Because
 * currentModule is instance state, one instance must not scan two modules at the same time.
 */
package com.renletro.module.scan;

import com.renletro.framework.core.LogUtil;
import com.renletro.module.ModuleConfig;

import fileindex.DirectoryNode;
import fileindex.FileKey;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ScanModuleFile {

	public static void main(String[] args) throws Exception{
		ModuleConfig.init("D:\\dev\\ideaWorkSpace\\RDCP\\WebRoot", "extends/module.config.xml");
		File coreModuleDir = new File(ModuleConfig.getModulesDir());
		ScanModuleFile scan = new ScanModuleFile(coreModuleDir);
		Map map = scan.scanModules();
	}

	private DirectoryNode currentModule;
	protected File rootDir;

	protected ScanModuleFile() {
	}
	
	private ScanModuleFile(File rootDir) throws Exception {
		if (!rootDir.exists() && rootDir.isFile())
			throw new Exception((new StringBuilder())
					.append(rootDir.getName()).append("不是目录").toString());
		this.rootDir = rootDir;
	}

	private void scanDirectory(File dir) {
		if (dir.isFile()){
			FileKey key = new FileKey(dir);
			currentModule.addChild(key);
		} else{
			// listFiles returns null for an unreadable directory, so such a directory adds
			// nothing.
			File files[] = dir.listFiles();
			if (files == null)
				return;
			int count = files.length;
			for (int i = 0; i < count; i++) {
				File f = files[i];
				// Regular files are added without the ignore check; only subdirectories are
				// filtered through IgnoredFiles.
				if (f.isFile()) {
					FileKey key = new FileKey(f);
					currentModule.addChild(key);
				} else if (!IgnoredFiles.isIgnored(f))
					scanDirectory(f);
			}

		}
	}

	protected final DirectoryNode scanModule(DirectoryNode root) {
		currentModule = root;
		scanDirectory(currentModule.getFile());
		return currentModule;
	}
	
	public Map scanModules() {
		Map result;
		File modules[];
		result = new HashMap();
		modules = rootDir.listFiles();
		if (modules != null) {
			int count = modules.length;
			for (int i = 0; i < count; i++) {
				File module = modules[i];
				if (IgnoredFiles.isIgnored(module) || module.isHidden()
						|| module.isFile())
					continue;
				DirectoryNode moduleRoot = new DirectoryNode(module);
				result.put(module.getName(), scanModule(moduleRoot));
			}

		} else {
			LogUtil.warn("没有模块目录，不进行处理");
		}
		return result;
	}
}
