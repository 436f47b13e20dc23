/*
 * Contract for turning a module URL into a path; the registry keys each resolver by its getName.
 */
package app.resolver;

import com.renletro.framework.module.runtime.ModuleURL;

public interface UrlResolver {
	
	String resolve(ModuleURL url);

	String getName();

}
