/*
 * Scans extension modules, in which each module directory holds one subdirectory per version. For
 * each directory under rootDir that is not ignored, hidden or a plain file, the scan picks the
 * subdirectory named by the configured version. It renames that DirectoryNode to the module name
 * and indexes it with the inherited scanModule. As a result, the map keys and node names follow
 * the module rather than the version folder.
 */
package com.renletro.module.scan;

import com.renletro.framework.core.LogUtil;
import com.renletro.module.ModuleConfig;

import fileindex.DirectoryNode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ScanExtendFile extends ScanModuleFile {
	
	public static void main(String arg[]) {
	}
	
	@Override
	public final Map scanModules() {
		try {
			Map result;
			File modules[];
			result = new HashMap();
			modules = rootDir.listFiles();
			if (modules != null) {
				ModuleConfig config = ModuleConfig.getInstance();
				int count = modules.length;
				for (int i = 0; i < count; i++) {
					File module = modules[i];
					if (IgnoredFiles.isIgnored(module) || module.isHidden()
							|| module.isFile())
						continue;
					File moduleDirs[] = module.listFiles(new ModuleDirFilter(this,
							config, module));
					// If any module lacks a directory for its configured version, the whole scan
					// stops, and the exception escapes unchecked through sneakyThrow.
					if (moduleDirs == null || moduleDirs.length == 0)
						throw new Exception((new StringBuilder())
								.append("扩展模块目录下的[")
								.append(module.getName())
								.append("]模块不存在[")
								.append(config.getVersion(module.getName()))
								.append("]目录").toString());
					DirectoryNode moduleRoot = new DirectoryNode(moduleDirs[0]);
					moduleRoot.setName(module.getName());
					result.put(module.getName(), scanModule(moduleRoot));
				}

			} else {
				LogUtil.warn("没有模块目录，不进行处理");
			}
			return result;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	protected ScanExtendFile() {
		super();
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T { throw (T) ex; }
}
