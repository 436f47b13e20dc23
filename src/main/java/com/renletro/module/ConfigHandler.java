/*
 * Collects module settings from SAX events into the given ModuleConfig: main and extend elements
 * record versions under "main" or their module attribute, and each module element appends its src
 * to sources.
 */
package com.renletro.module;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class ConfigHandler extends DefaultHandler {
	private ModuleConfig config;

	ConfigHandler(ModuleConfig config) {
		this.config = config;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if ("main".equals(qName)) {
			config.versions.put("main", attributes.getValue("version"));
		}
		if ("extend".equals(qName)) {
			config.versions.put(attributes.getValue("module"), attributes
					.getValue("version"));
		}
		if ("module".equals(qName)) {
			config.sources.add(attributes.getValue("src"));
		}
	}
}
