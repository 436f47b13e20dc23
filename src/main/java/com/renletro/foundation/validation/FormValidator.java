package com.renletro.foundation.validation;

import com.renletro.foundation.utils.StringHashMap;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * Holds the form rules read from validation XML files, keyed by form id (case ignored).
 */
public final class FormValidator {
	public static final Map forms = new StringHashMap(true);

	/**
	 * Reads one validation XML file; its forms are added to, or replace those in, forms.
	 */
	public static void load(InputStream in) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(in, new ValidationXmlHandler());
	}
}
