/*
 * Renders a field's design view and input view with FreeMarker. initParams runs the base parsing,
 * then reads each view either as an inline template string or as a template file name under the
 * modeling directory. generate and generateNamed build a data model with the field and its
 * properties, then render the file if one is named and the inline string otherwise. Both calls go
 * through FreeMarkerUtil's static methods. Each one resets the shared configuration and registers
 * a "property" method bound to this editor and the call's Properties, so templates can call
 * property(name). Render errors are logged and not rethrown, so a partial output may be left in
 * the writer.
 */
package com.renletro.rdcp.modeling.impl;

import codegen.ByteVector;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.framework.core.LogUtil;
import com.renletro.framework.freemarker.FreeMarkerUtil;
import com.renletro.rdcp.modeling.FieldDefinition;
import com.renletro.rdcp.modeling.FieldEditor;
import com.renletro.rdcp.modeling.FieldRegistry;
import com.renletro.rdcp.modeling.FieldSource;
import com.renletro.rdcp.modeling.TableInfo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FreeMarkerFeildEditor extends AbstractFieldEditor{
	
	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException {
		FieldEditor editor = FieldRegistry.getFieldEditor("SINGLE_TEXT");
		// 测试数据
		
		if (editor!=null) {
			// 设置正确的ftlRoot路径
			FreeMarkerFeildEditor fme = (FreeMarkerFeildEditor) editor;
			// Points template lookups at a path resolved against the working directory, so the
			// demo must run from the project root.
			fme.rootPath = new File("WebRoot/WEB-INF/rdcp/modeling").getAbsolutePath();
			
			
			TableInfo table = new TableInfo();
			 table.setName("Table_1");	
			
			FieldDefinition fd = new FieldDefinition();
			fd.setCode("field_1");
			fd.setDbType("text");
			fd.setColumnName("SYS_CUR_TIME");
			fd.setLabel("{'from':'DB','format':'kk:mm:ss'}");
			fd.setTable(table);
			
			Properties properties = new Properties();
			properties.setProperty("p1", "中文");
			properties.setProperty("p2", "223");
			properties.setProperty("p3", "111");
			properties.setProperty("p4", "13");
			properties.setProperty("p5", "4123");
			
			// The data loaded here is passed as the field value to generateNamed below.
			String test = (String) FieldRegistry.getFieldSource("SYS_CUR_TIME").load(fd, null);
			
			PrintWriter pw = new PrintWriter(System.out);
			editor.generate(fd, properties, ByteVector.toMap(new String[0], new Object[0]), pw);
			editor.generateNamed(test, fd, true, true, null, null, pw);
		}
	}
	
	/**
	 * 模板文件目录
	 */
	private String rootPath;
	
	private String designTemplate = "";
	
	private String inputTemplate = "";
	
	private String designFtlFile = "";
	
	private String inputFtlFile = "";
	
	@Override
	public final void generate(FieldDefinition field, 
			Properties properties, Map param, Writer out) {
		try {
			// The configuration is static and shared, so it is reset and the property method
			// rebound before every render; this ties property() to this call's editor and
			// properties.
			FreeMarkerUtil.resetConfiguration();
			FreeMarkerUtil.setSharedVariable("property", new PropertyTemplateMethod(this, properties));
			Map root;
			if (param == null) {
				root = new HashMap();
			} else {
				// Copies the caller's map so the entries added below do not change it; caller keys
				// named _field or _properties are overwritten.
				root = new HashMap(param);
			}
			root.put("_field", field);
			root.put("_properties", properties);
			String ftlRoot = rootPath;
			if (param!=null) {
				// Only the design view honours this override; generateNamed always resolves files
				// against rootPath.
				if (param.containsKey("_FTL_ROOT")) {
					ftlRoot = (String) param.get("_FTL_ROOT");
				}
			}
			// A non-empty design_ftl_file wins over the inline design template.
			if (!StringUtil.isEmpty(designFtlFile)) {
				FreeMarkerUtil.setTemplateBasePath(ftlRoot);
				FreeMarkerUtil.processFile(designFtlFile, root, out);
			}
			else
				FreeMarkerUtil.processTemplateString(designTemplate, root, out);
		} catch (Exception e) {
			LogUtil.errorWithCause("无法生成设计视图", e);
		}
	}
	
	@Override
	public final void initParams(String params) {
		// Must run before the reads below, because it sets config.
		super.initParams(params);
		// 模板文件目录
		rootPath = FrameworkConfig.getInstance().getSetting("web-root", "src/main/webapp") + "/WEB-INF/rdcp/modeling";
		if (config!=null) {
			// 以字符串形式配置模板
			designTemplate = config.getString("design");
			inputTemplate = config.getString("input");
			config.getString("view");
			
			// 以模板文件的形式配置，需要保存到WEB-INF/rdcp/modeling目录下
			// 指定设计页面模板文件
			designFtlFile = config.getString("design_ftl_file");
			// 指定编辑界面模板文件
			inputFtlFile = config.getString("input_ftl_file");
			// 指定浏览界面模板文件
			config.getString("view_ftl_file");
		}
	}
	
	@Override
	public final void generateNamed(String fieldValue, FieldDefinition field, boolean viewAble, boolean editAble, 
			Properties properties, Map domainContext, Writer out) {
		try {
			FreeMarkerUtil.resetConfiguration();
			FreeMarkerUtil.setSharedVariable("property", new PropertyTemplateMethod(this, properties));
			Map root = new HashMap();
			root.put("_field", field);
			// The flags are stored as Boolean objects, so templates can test them as booleans.
			root.put("_viewAble", viewAble);
			root.put("_editAble", editAble);
			root.put("_fieldValue", fieldValue);
			root.put("_properties", properties);
			// The data source is chosen by the field's column name. For example, a column named
			// SYS_CUR_TIME uses the source registered under that name.
			FieldSource fs = FieldRegistry.getFieldSource(field.getColumnName());
			if (fs!=null) {
				Object data = fs.load(field, domainContext);
				// _sourceData is left out when there is no source or the source returns null, so
				// templates must handle a missing key.
				if (data!=null) {
					root.put("_sourceData", data);
				}
			}
			if (!StringUtil.isEmpty(inputFtlFile)) {
				FreeMarkerUtil.setTemplateBasePath(rootPath);
				FreeMarkerUtil.processFile(inputFtlFile, root, out);
			} else {
				FreeMarkerUtil.processTemplateString(inputTemplate, root, out);
			}
		} catch (Exception e) {
			LogUtil.errorWithCause("无法生成输入视图", e);
		}
	}
	
	
}
