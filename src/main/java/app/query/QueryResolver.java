/*
 * Resolves "query" URLs to the absolute path of a query XML file in the module's querys folder.
 * The file is found through ModuleManager, searching the module's extensions.
 */
package app.query;

import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.framework.module.runtime.ModuleURL;
import com.renletro.framework.module.runtime.TagRouter;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.resolver.UrlResolver;

public final class QueryResolver implements UrlResolver {

	/**
	 * Field initializers run before the constructor body, so this log is ready when
	 * QueryConfigInitializer uses it.
	 */
	Log log = LogFactory.getLog(this.getClass());

	public QueryResolver() {
		new QueryHelper(this);
		new QueryConfigInitializer(this);
	}
	
	@Override
	public String getName() {
		return "query";
	}

	@Override
	public String resolve(ModuleURL url) {
		String queryFile = url.getPagePath();
		// A page path "orders/list" becomes "orders/list.xml", giving modulePath + separator +
		// "querys" + separator + "orders/list.xml".
		if(!queryFile.endsWith(".xml")) queryFile = queryFile + ".xml";
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(url.getModulePath());
		urlBuffer.append(File.separator);
		urlBuffer.append("querys").append(File.separator).append(queryFile);
		
		return ModuleManager.findFile(urlBuffer.toString(), TagRouter.getInstance().getModuleExtends(url.getModulePath())).getAbsolutePath();
	}

}
