package com.renletro.framework.core;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a module's data source mapping file, e.g.
 * &lt;mappings&gt;&lt;mapping name="Q_USER" datasource="crm"/&gt;&lt;/mappings&gt;, into the map as name to
 * data source.
 */
public final class DataSourceMappingHandler extends DefaultHandler {
	private final Map mapping;

	public DataSourceMappingHandler(Map mapping) {
		this.mapping = mapping;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("mapping".equals(qName))
			mapping.put(attributes.getValue("name"), attributes.getValue("datasource"));
	}
}
