/*
 * Sends module URLs to resolvers chosen by data-source name. The static block fills the registry
 * before any call: the query and ds resolvers plus a Java resource type, with FileResolver held as
 * the fallback.
 */
package app.resolver;

import com.renletro.framework.module.res.java.JavaResourceType;
import com.renletro.framework.module.runtime.ModuleURL;

import app.datasource.DataSourceResolver;
import app.query.QueryResolver;

import java.util.HashMap;
import java.util.Map;

public final class ResolverRegistry {
	
	private static Map resolvers;
	private static FileResolver defaultResolver;
	
	static {
		resolvers = new HashMap();
		defaultResolver = new FileResolver();
		register(new QueryResolver());
		register(new DataSourceResolver());
		register(new JavaResourceType());
	}
	
	public static String resolve(String url) {
		ModuleURL myURL = new ModuleURL(url);
		// An invalid URL is returned as its original string, without consulting any resolver.
		if(!myURL.isValid()) return myURL.getUrl();
		UrlResolver resolver = findResolver(myURL.getDsName());
		return resolver == null ? myURL.getUrl() : resolver.resolve(myURL);
	}
	
	private static void register(UrlResolver resolver) {
		// A later resolver with the same name replaces the earlier one.
		resolvers.put(resolver.getName(), resolver);
	}
	
	public static UrlResolver findResolver(String dsName) {
		UrlResolver resolver = (UrlResolver)resolvers.get(dsName);
		// An unknown or null name falls back to FileResolver, so findResolver returns a resolver
		// for every name.
		return resolver == null ? defaultResolver : resolver;
	}
}
