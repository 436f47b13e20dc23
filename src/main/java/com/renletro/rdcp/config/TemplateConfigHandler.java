/*
 * SAX handler that turns a template configuration document into a tree of config objects. A start
 * tag either creates a TemplateConfig or SectorConfig and pushes it with a reflectively created
 * model, records a param name, or pushes a ConfigNode for any other element. An end tag pops the
 * matching entry, stores param text on the enclosing component, or attaches a finished ConfigNode
 * to its parent. The first template or sector seen becomes root.
 */
package com.renletro.rdcp.config;

import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.StringUtil;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import config.Configurable;
import report.writer.html.HtmlPageSpec;
import report.writer.script.ScriptPageSpec;

/*
 * DTD说明：
 * 	sector
 * 		有唯一的class属性
 * 		有0到多个sector或者param的子节点
 * */
final class TemplateConfigHandler extends DefaultHandler {
	private ConfigComponent root;
	/**
	 * Holds TemplateConfig, SectorConfig and ConfigNode entries. param is never pushed, so while a
	 * param is open the top of the stack is its enclosing element.
	 */
	private Stack stack;
	/**
	 * Name attribute of the param element that is currently open, or null outside one.
	 */
	private String currentParam;
	private String text;

	TemplateConfigHandler(ConfigComponent root) {
		stack = new Stack();
		currentParam = null;
	}

	public final ConfigComponent getRoot() {
		return root;
	}

	/**
	 * Text chunks since the last tag are joined and trimmed at the end tag. Whitespace-only text
	 * becomes "".
	 */
	@Override
	public final void characters(char chars[], int start, int length) {
		String str = new String(chars, start, length);
		if (!StringUtil.isEmpty(str))
			text = (text == null ? "" : text) + str;
		else if (text == null)
			text = "";
	}

	@Override
	public final void endElement(String arg0, String arg1, String qname) {
		// The accumulated text is taken and reset first so that the next element starts with empty
		// text.
		String text = this.text != null ? this.text.trim() : null;
		this.text = null;
		Object current = stack.peek();
		if (current == null)
			return;
		if ("template".equalsIgnoreCase(qname)) {
			stack.pop();
		} else if ("sector".equalsIgnoreCase(qname)) {
			stack.pop();
		} else if ("param".equalsIgnoreCase(qname)) {
			// A param whose enclosing element is a ConfigNode is dropped; only params on
			// components are stored.
			if((current instanceof ConfigComponent)){
				if(current != null && currentParam != null){
					ConfigComponent component = (ConfigComponent)current;
					component.putParam(currentParam, text);
					// For hidden-properties, text such as "a,b" is split and passed as {"a","b"}
					// to addOptions on the model's model.
					if("hidden-properties".equalsIgnoreCase(currentParam) && text != null){
						component.getModel().getModel().addOptions(text.split(","));
					}
				}
			}
			currentParam = null;
			text = null;
		} else {
			// A closing custom element pops itself and joins its parent. Under another ConfigNode
			// it becomes a child node. Under a component it is applied only when the model's
			// isRequired returns true; otherwise only a warning is logged.
			if ((current instanceof ConfigNode)) {
				((ConfigNode) current).setText(text);
				stack.pop();
				Object parent = stack.peek();
				if ((parent instanceof ConfigNode)) {
					ConfigNode internalNode = (ConfigNode) parent;
					internalNode.addChild((ConfigNode) current);
				} else {
					if ((parent instanceof ConfigComponent)) {
						Configurable cc = ((ConfigComponent) parent).getModel();
						if (cc.getModel().isRequired()) {
							cc.applyProperty((ConfigNode) current);
							((ConfigComponent) parent).addChild((ConfigNode) current);
						} else {
							TemplateConfigParser.log.warn((new StringBuilder("元素对象不允许存在子元素 ")).append(qname).toString());
						}
					}
				}
			}
		}
	}

	@Override
	public final void startElement(String arg0, String arg1, String qname, Attributes attributes) throws SAXException {
		Object parentComponent;
		// Resetting here discards any text found between the previous tag and this one.
		text = "";
		if (stack.isEmpty()){
			parentComponent = null;
		}else {
			parentComponent = stack.peek();
		}
		
		if ("template".equalsIgnoreCase(qname)) {
			// A template is allowed only at the root or directly inside a template; when nested,
			// the outer TemplateConfig object is reused instead of a new one.
			if (parentComponent != null && !(parentComponent instanceof TemplateConfig)){
				throw new SAXException("配置不正确，template元素必需作为配置的根元素");
			}
			TemplateConfig component;
			if(parentComponent == null){
				component = new TemplateConfig();
			}else {
				component = (TemplateConfig) parentComponent;
			}
			try {
				component.setClassName(attributes.getValue("class"));
				component.setId(attributes.getValue("id"));
				component.setCode(attributes.getValue("code"));
				component.setName(attributes.getValue("name"));
				attributes.getValue("orientation");
				// Any exception from instantiating the class or casting it to HtmlPageSpec becomes
				// a SAXException that names the class.
				HtmlPageSpec templateModel = (HtmlPageSpec) ClassUtils.newInstanceOf(component.getClassName());
				component.setTemplateModel(templateModel);
			} catch (Exception e) {
				throw new SAXException((new StringBuilder("无法实例化类 [")).append(component.getClassName())
						.append("] ，请确保模板配置正确").toString(), e);
			}
			// Only the first template becomes root; every template is pushed, so its matching end tag pops it.
			if (root == null) {
				root = component;
			}
			stack.push(component);
			component.putSector(component.getKey(), component);
		} else {
			if ("sector".equalsIgnoreCase(qname)) {
				SectorConfig sector = new SectorConfig();
				try {
					sector.setClassName(attributes.getValue("class"));
					sector.setId(attributes.getValue("id"));
					sector.setCode(attributes.getValue("code"));
					sector.setName(attributes.getValue("name"));
					attributes.getValue("orientation");
					ScriptPageSpec sectorModel = (ScriptPageSpec) ClassUtils.newInstanceOf(sector.getClassName());
					sector.setModel(sectorModel);
				} catch (Exception e) {
					throw new SAXException((new StringBuilder("无法实例化类 [")).append(sector.getClassName())
							.append("] ，请确保模板配置正确").toString(), e);
				}
				// Only a ConfigComponent parent other than a template or sector is rejected; under
				// a ConfigNode the sector is pushed without being linked to that node.
				if (parentComponent != null) {
					if ((parentComponent instanceof TemplateConfig)) {
						((TemplateConfig) parentComponent).addSector(sector);
					} else{
						if ((parentComponent instanceof SectorConfig)) {
							((SectorConfig) parentComponent).addSector(sector);
						} else {
							if ((parentComponent instanceof ConfigComponent)){
								throw new SAXException("配置不正确，sector元素只能作为template或者sector的子元素");
							}
							
						}
					}
				}
				stack.push(sector);
				// Every sector is registered in the root template's key map, however deeply it is
				// nested. When no template is root, the first sector becomes root.
				if (root != null && (root instanceof TemplateConfig)){
					((TemplateConfig) root).putSector(sector.getKey(), sector);
				}else {
					if (root == null)
						root = sector;
				}
				
			} else if ("param".equalsIgnoreCase(qname)) {
				// param is not pushed; its text is collected and stored when its end tag arrives.
				currentParam = attributes.getValue("name");
			} else if (parentComponent == null)
				throw new SAXException("配置不正确，不能以自定义元素作为根元素");
			else {
				// Any other element that has an enclosing element becomes a ConfigNode and is
				// pushed with its attributes and name.
				ConfigNode node = new ConfigNode();
				node.setAttributes(attributes);
				node.setName(qname);
				stack.push(node);
			}
		}
	}
}
