/*
 * Parses a template configuration stream with TemplateConfigHandler and returns the root component
 * it built. main parses a bundled template.xml and prints the result. It then renders the result
 * to standard output through a FreeMarker template, passing it under the key root.
 */
package com.renletro.rdcp.config;

import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public class TemplateConfigParser {
	/**
	 * Shared with TemplateConfigHandler, which logs rejected child elements through it.
	 */
	static Log log = LogFactory.getLog(TemplateConfigParser.class);

	public static ConfigComponent parseConfig(InputStream input)
			throws IOException, ParserConfigurationException, SAXException {
		TemplateConfigHandler handler = new TemplateConfigHandler(null);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 不解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.newSAXParser()
				.parse(input, handler);
		// Returns null when the document contained no template or sector element.
		return handler.getRoot();
	}


	public static void main(String args[]) throws SAXException, ParserConfigurationException, IOException {
		ConfigComponent config = parseConfig(com.renletro.rdcp.config.TemplateConfigParser.class.getResourceAsStream("/com/renletro/rdcp/config/template.xml"));
		System.out.println(config);
		System.out.println("--------------------------------");
		PrintWriter writer = new PrintWriter(System.out);
		Map map = new HashMap();
		map.put("root", config);
		FreeMarkerUtil.processResource("/com/renletro/rdcp/config/T_CONFIG_TO_XML.ftl", map, writer);
		writer.flush();
	}
}
