package org.activiti.engine.impl.pvm.process;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public class ProcessElementImpl {
	protected String id;
	protected Map<String, Object> properties = new HashMap<String, Object>();

	public ProcessElementImpl(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
