/*
 * Per-thread box for one thread's lazily built Configuration; null means rebuild.
 */
package com.renletro.framework.freemarker;

import freemarker.template.Configuration;

final class ConfigHolder {

	Configuration configuration;
	
}
