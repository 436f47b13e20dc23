/*
 * Base for configurable items that turn property elements of a ConfigNode into PropertyDescriptor2
 * entries of a ConfigItemList supplied by the subclass. applyProperty reads the element's
 * attributes and text, maps the type attribute through PropertyTypes.findType, and adds the
 * descriptor to the list from createTarget. getModel returns that same createTarget result.
 */
package config;

import com.renletro.rdcp.config.ConfigNode;

import property.PropertyDescriptor2;
import property.PropertyType;
import property.PropertyTypes;

import app.bpm.context.ProcessVariables;

public abstract class AbstractConfigurable implements Configurable {
	private ProcessVariables meta;

	public final void applyProperty(ConfigNode node) {
		// Nodes with any other name are ignored; the match ignores case, so Property counts as
		// well.
		if ("property".equalsIgnoreCase(node.getName())) {
			String propertyName = node.getAttribute("name");
			String dataType 	= node.getAttribute("type");
			String code 		= node.getAttribute("code");
			String options 	    = node.getAttribute("options");
			String required		= node.getAttribute("required");
			String editor 		= node.getAttribute("editor");
			String group 		= node.getAttribute("group");
			String defaultValue = node.getAttribute("default");
			String description = node.getText();			
			
			// createTarget runs on each property and on each getModel call, so items build up only
			// if it keeps returning the same list.
			ConfigItemList itemList = createTarget();
			PropertyType propertyType = PropertyTypes.findType(dataType);
			// Only the text true, in any case, marks the property required; a missing attribute
			// gives false.
			boolean isRequired = "true".equalsIgnoreCase(required);
			PropertyDescriptor2 descriptor = new PropertyDescriptor2(propertyName, code, propertyType, propertyName, isRequired, description);
			itemList.addItem(descriptor.setDescription(defaultValue));
		}
	}

	public abstract  ConfigItemList createTarget();

	public ProcessVariables getMeta() {
		return meta;
	}

	public void setMeta(ProcessVariables meta) {
		this.meta = meta;
	}
    
	public final ValueHolder getModel(){
		return createTarget();
	}
}
