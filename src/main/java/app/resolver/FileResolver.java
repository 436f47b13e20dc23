/*
 * Fallback resolver for any data-source name with no registered resolver. It builds a path from
 * the module path and page path, then returns the absolute path of the file ModuleManager finds
 * for it, searching the module's extensions.
 */
package app.resolver;

import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.framework.module.runtime.ModuleURL;
import com.renletro.framework.module.runtime.TagRouter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class FileResolver implements UrlResolver {

	private static Map rootDirCache = new HashMap();
	private static Vector loadedModules = new Vector();
	
	private Log log = LogFactory.getLog(this.getClass());

	public FileResolver() {
		new ResolverHelper(this);
		new ModuleLoaderHelper(this);
	}
	
	@Override
	public final String resolve(ModuleURL moduleURL) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(moduleURL.getModulePath());
		urlBuffer.append(File.separator);
		// Tilde-style URLs append the page path directly. Otherwise the path is modulePath +
		// separator + dsName + "/" + pagePath, with a forward slash rather than the platform
		// separator.
		if(moduleURL.isTildeStyle()) urlBuffer.append(moduleURL.getPagePath());
		else urlBuffer.append(moduleURL.getDsName()).append("/").append(moduleURL.getPagePath());

		return ModuleManager.findFile(urlBuffer.toString(), TagRouter.getInstance().getModuleExtends(moduleURL.getModulePath())).getAbsolutePath();
	}

	@Override
	public final String getName() {
		return "";
	}
}
