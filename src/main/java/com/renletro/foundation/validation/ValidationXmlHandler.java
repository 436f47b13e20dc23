/*
 * SAX handler that builds validation rules from XML. Each form element creates a FormRule
 * registered in FormValidator.forms under its id attribute. Each field element creates a FieldRule
 * whose code is its id and attaches it to the most recent form, so field elements must follow a
 * form start tag.
 */
package com.renletro.foundation.validation;

import com.renletro.foundation.utils.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class ValidationXmlHandler extends org.xml.sax.helpers.DefaultHandler {
	private String text = null;
	private FormRule form = null;
	private FieldRule field = null;

	@Override
	public void characters(char[] ch, int start, int length) {
		// Keeps only non-blank text, trimmed, so whitespace between tags does not overwrite
		// element content.
		String s = new String(ch, start, length);
		if (!StringUtil.isBlank(s))
			this.text = s.trim();
	}

	@Override
	public void endElement(String uri, String localName, String qname) {
		this.text = (this.text == null ? "" : this.text.trim());
		if ("form".equalsIgnoreCase(qname)) {
		} else if ("field".equalsIgnoreCase(qname)) {
		} else if ("name".equalsIgnoreCase(qname)) {
		} else if ("constraint".equalsIgnoreCase(qname)) {
			StringUtil.toInt(this.text);
		} else if ("pattern".equalsIgnoreCase(qname)) {
		} else if ("null-message".equalsIgnoreCase(qname)) {
		} else if ("invalid-message".equalsIgnoreCase(qname)) {
		} else if ("default-value".equalsIgnoreCase(qname)) {
		} else if ("occurrence".equalsIgnoreCase(qname)) {
			StringUtil.toInt(this.text);
		}
		// Cleared after every end tag so text from one element never carries into the next.
		this.text = null;
	}

	@Override
	public void startElement(String uri, String localName, String qname, Attributes attributes) {
		if ("form".equalsIgnoreCase(qname)) {
			this.form = new FormRule();
			String id = attributes.getValue("id");
			String name = attributes.getValue("name");
			String using = attributes.getValue("validate");
		    FormValidator.forms.put(id, form);
		} else if ("field".equalsIgnoreCase(qname)) {
			field = new FieldRule();
			String id = attributes.getValue("id");
			String using = attributes.getValue("validate");
			String canNull = attributes.getValue("null");
			String type = attributes.getValue("type");
			field.setCode(id);
			StringUtil.isBlank(type);
			this.form.addField(field);
		}
	}
}
