package org.activiti.engine.impl.util.xml;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class Element {
	protected String tagName;
	protected List<Element> elements = new ArrayList<Element>();

	public Element(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	public void add(Element element) {
		elements.add(element);
	}

	/** The first child element with the given tag name, or null. */
	public Element element(String tagName) {
		for (Element e : elements)
			if (e.tagName.equals(tagName)) return e;
		return null;
	}
}
