/*
 * Loads a field's data by treating its label as the XML of a query definition. The label is
 * wrapped in a query-config document and parsed by the shared QueryConfig under the field's code.
 * The query is then run with the caller's context map as its parameters.
 */
package com.renletro.rdcp.modeling.impl;

import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.config.QueryConfig;
import com.renletro.rdcp.modeling.FieldDefinition;
import com.renletro.rdcp.modeling.FieldRegistry;
import com.renletro.rdcp.modeling.FieldSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * [功能说明] : 基于SQL的数据源提供者
 * --------------------
 */
public class SQLDataFieldSource implements FieldSource {
	
	// 通过label定义查询配置信息
	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException {
		// Runs whatever source is registered as SYS_CUR_TIME, with "account" available to the
		// query as a context value.
		FieldSource fs = FieldRegistry.getFieldSource("SYS_CUR_TIME");
		
		FieldDefinition field = new FieldDefinition();
		field.setLabel("{'from':'WEB'}");
		field.setName("Test Field");
		field.setCode("Test");
		Map context = new HashMap();
		context.put("account", "admin");
		Object data = fs.load(field, context);
		System.out.println("======== Result: "+data);
		
	}
	
	@Override
	public final Object load(FieldDefinition field, Map context) throws IOException, ParserConfigurationException, SAXException {
		QueryConfig qc = QueryConfig.getInstance();
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version='1.0' encoding='UTF-8'?>");
		builder.append("<query-config>");
		// The label is pasted in verbatim, so it must be a well-formed XML fragment, or parsing
		// fails with a SAXException.
		builder.append(field.getLabel());//获取到<query>的查询配置信息
		builder.append("</query-config>");
		return CommonQueryHelper.execute(qc.parseQueryString("字段来源", builder.toString(), field.getCode()), context);
	}
}
