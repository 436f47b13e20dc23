package com.renletro.rdcp.modeling;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/*
 * 字段取值：能动态为字段提供取值功能。
 *          FieldSource提供了一种根据字段定义结合上下文数据来获
 *          取动态数据的方式。
 * */
public interface FieldSource {
  
  /**
   * Returns a value for the field computed from contextValues. It may fail with I/O or XML parsing
   * errors.
   */
  Object load(FieldDefinition field, Map contextValues) throws IOException, ParserConfigurationException, SAXException;
  
}
