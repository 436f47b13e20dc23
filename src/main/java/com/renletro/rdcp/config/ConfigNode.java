/*
 * Holds one custom XML element found inside a template or sector: its qualified name, its
 * attribute map, its trimmed text and its nested child nodes. The handler fills a node in while
 * parsing and links it to its parent at the element's end tag.
 */
package com.renletro.rdcp.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

import app.bpm.context.ProcessVariables;

public final class ConfigNode implements ProcessVariables{

	private String name;
	private Map attributes = new HashMap();
	private List children = new ArrayList();
	private String text;

	final void addChild(ConfigNode node) {
		children.add(node);
	}

	public final void setName(String qname) {
		name = qname;
	}

	public final void setAttributes(Attributes xmlAttrs) {
		// Clearing first makes a second call replace the earlier attributes instead of merging
		// with them.
		attributes.clear();
		for (int i = 0; i< xmlAttrs.getLength(); i++) {
			attributes.put(xmlAttrs.getQName(i), xmlAttrs.getValue(i));
		}

	}

	public final void setText(String text) {
		this.text = text;
	}

	public final String getName() {
		return name;
	}

	public final String getAttribute(String key) {
		return (String) attributes.get(key);
	}

	public final String getText() {
		return text;
	}
}
