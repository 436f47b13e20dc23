/*
 * URL resolver registered under the name "ds"; it returns the URL's own string unchanged.
 */
package app.datasource;

import com.renletro.framework.module.runtime.ModuleURL;

import app.resolver.UrlResolver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DataSourceResolver implements UrlResolver{

	private Log log;

	/**
	 * Per-thread slot for the ParameterRequest that DataSourceConfigurer adds parameters to.
	 */
	static final ThreadLocal requestHolder = new ThreadLocal() ;

	public DataSourceResolver() {
		new DataSourceHelper(this);
		new DataSourceConfigurer(this);
		log = LogFactory.getLog(this.getClass());
	}
	
	@Override
	public String getName() {
		return "ds";
	}

	@Override
	public String resolve(ModuleURL url) {
		return url.getUrl();
	}

}
