/*
 * Supplies the tags that TagRouter adds to a module's extends list.
 */
package com.renletro.framework.module.runtime;

public interface TagRouteProvider {
	String[] getTags();
}
