/*
 * Keeps a static registry of loaded module packages, keyed by "directoryName:packageName", and
 * answers entry lookups and content writes from it. loadDirectory switches the watched directory:
 * it clears the registry and registers a file-monitor listener for .srmd files. When the monitor's
 * scan interval is 0, it also loads every .srmd file under the directory itself. Changed files
 * come back through DirectoryChangeListener into loadPackageFile. Both loading paths synchronize
 * on the registry map.
 */
package app.bundle;

import com.renletro.foundation.file.FileMonitor;
import com.renletro.framework.core.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public final class PackageManager {

	private static Map packagesByKey = new HashMap();
	/**
	 * One shared reader, so the same substitution transform applies to header parsing and to entry
	 * writes.
	 */
	private static PackageReader packageReader = new PackageReader().setTransform(new SubstitutionTransform(1));
	private static DirectoryChangeListener monitorListener = new DirectoryChangeListener();
	private static File loadedDirectory = null;

	public static PackageEntry findEntry(String moduleName, String pageType, String pageName) {
		// The key puts the page type first: page type "web" and module "crm" give "web:crm". This
		// matches loadPackageFile, which puts the parent directory name before the package name.
		String key = new StringBuilder(String.valueOf(pageType)).append(":").append(moduleName).toString();
		ModulePackage midArchive = (ModulePackage) packagesByKey.get(key);
		return midArchive == null ? null : midArchive.getEntry(pageName);
	}
	
	public static void writeEntry(PackageEntry entry, OutputStream out) throws IOException {
		packageReader.writeEntry(entry, out);
	}

	public static void loadDirectory(File moduleDirectory) {
		LogUtil.info("正在加载模块...");
		synchronized (packagesByKey) {
			if (PackageManager.loadedDirectory != null) {
				FileMonitor.removeListener(PackageManager.loadedDirectory, monitorListener);
				packagesByKey.clear();
			}
			// A missing or non-directory path returns here, so the registry stays empty and
			// loadedDirectory is left as it was.
			if (!moduleDirectory.exists() || !moduleDirectory.isDirectory()) return;
			
			/* 开启文件监听进程 */
			FileMonitor.watch(moduleDirectory, monitorListener, ".srmd");	
			// With a zero scan interval the files are loaded here, by a recursive walk that lists
			// files with the srmd extension.
			if(FileMonitor.getScanInterval() == 0) {
				String[] extensions = { "srmd" };
				Collection midFiles = FileUtils.listFiles(moduleDirectory, extensions, true);
				if(midFiles != null) {
					for (Iterator i = midFiles.iterator(); i.hasNext();)
						loadPackageFile((File) i.next());	
				}
			} 
		}
		PackageManager.loadedDirectory = moduleDirectory;
	}

	static void loadPackageFile(File modulePackage) {
		try {
			synchronized (packagesByKey) {
				ModulePackage mid = packageReader.readPackage(modulePackage);
	
				if (mid != null) {
					String folderName = mid.getName();
					File midDirectory = modulePackage.getParentFile();
					String key = new StringBuilder(midDirectory.getName()).append(":").append(folderName).toString();
					packagesByKey.put(key, mid);
				}
			}
		} catch (IOException ex) {
			// A package that fails to read is printed to stderr, and any earlier registry entry
			// under its key stays in place.
			ex.printStackTrace();
		}
	}
}
