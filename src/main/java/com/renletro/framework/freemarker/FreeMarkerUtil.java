/*
 * Renders FreeMarker templates from strings, classpath resources or files into a Writer, through
 * one Configuration per thread. A static Configuration holds the global number, date and encoding
 * settings, and a static map holds the registered template methods; getConfiguration copies both
 * into the calling thread's ConfigHolder on first use. Every render path goes through
 * processTemplate with that copy. Checked exceptions are rethrown unwrapped by sneakyThrow.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.core.FrameworkConfig;

import codegen.ByteVector;
import query.ConditionMethod;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 应用FreeMarker模板的工具
 * 
 */
public final class FreeMarkerUtil {

	private static Log LOG = LogFactory.getLog(FreeMarkerUtil.class);
	
	/**
	 * Holds the global settings only; templates are built on per-thread copies of its four
	 * formats, not on it.
	 */
	private static Configuration configuration = new Configuration();
	
	private static String encoding = null;
	
	/**
	 * Per-thread directory for the next processFile call only.
	 */
	private static ThreadLocal templateBasePath = new ThreadLocal();
	
	private static ThreadLocal threadConfig = new ThreadLocal();

	/**
	 * Must be declared above the static block, since static initializers run in text order and the
	 * block writes to this map.
	 */
	private static Map sharedVariables = new HashMap();
	
	static {
		LOG.debug("初始化FreeMarker工具");
		// Registration only fills sharedVariables, so these names reach templates when a thread's
		// Configuration is built.
		registerSharedVariable("escape", new EscapeTemplateMethod());
		registerSharedVariable("unescape", new UnescapeTemplateMethod());
		registerSharedVariable("unicode", new UnicodeTemplateMethod());
		registerSharedVariable("encrypt", new EncryptTemplateMethod());
		registerSharedVariable("decrypt", new DecryptTemplateMethod());
		registerSharedVariable("aslist", new SmartListTemplateMethod());
		registerSharedVariable("array", new ArrayTemplateMethod());
		registerSharedVariable("json", new JSonTemplateMethod());
		registerSharedVariable("func", new ConditionMethod());
		try {
			LOG.debug("设置FreeMarker参数");
			// The number pattern has no grouping separator and many optional fraction digits, so
			// 1123.123 renders as 1123.123, not 1,123.123.
			configuration.setNumberFormat(FrameworkConfig.getInstance().getSetting("number-format", "#0.###################################"));
			configuration.setDateFormat(FrameworkConfig.getInstance().getSetting("date-format", "yyyy-MM-dd"));
			configuration.setDateTimeFormat(FrameworkConfig.getInstance().getSetting("datetime-format", "yyyy-MM-dd HH:mm:ss"));
			configuration.setDefaultEncoding(FrameworkConfig.getInstance().getSetting("encoding", "UTF-8"));
		} catch (Exception err) {
			LOG.debug("设置FreeMarker参数失败，将使用默认配置");
			configuration.setNumberFormat("#0.###################################");
			configuration.setDateFormat("yyyy-MM-dd");
			configuration.setDateTimeFormat("yyyy-MM-dd HH:mm:ss");
			configuration.setDefaultEncoding("UTF-8");
		}
	}
	
	private FreeMarkerUtil() {
		
	}
	
	/**
	 * 内存模板解析出字符串
	 * @param template 内存模板
	 * @param model 数据
	 * @return 解析后的字符串
	 */
	public static String render(String template, Object model) {
		StringWriter stringWriter = new StringWriter();
		try {
			// A null template is treated as empty, so render(null, model) returns an empty string.
			processTemplate("RAM_TEMPLATE", new StringReader(template != null ? template : ""), model, stringWriter);
		} catch (Throwable err) {
			// Rethrows the original exception, checked or not, so callers see the
			// TemplateException itself although render declares none.
			throw FreeMarkerUtil.<RuntimeException>sneakyThrow(err);
		}
		return stringWriter.toString();
	}
	
	public static void init() {
		
	}
	
	public static void removeSharedVariable(String name) {
		// Clears the name only in the calling thread's Configuration; the registered map keeps it,
		// so it returns after resetConfiguration.
		getConfiguration().setSharedVariable(name, (TemplateModel) null);
	}
	
	public static void registerSharedVariable(String name, TemplateModel template) {
		// Reaches only Configurations built afterwards; threads that already have one keep their
		// copy until resetConfiguration.
		sharedVariables.put(name, template);
	}

	private static void processTemplate(String templateName, Reader templateReader, Object model, Writer writer) throws IOException, TemplateException {
		// Each call parses the template anew; nothing is cached between calls.
		Template tp = new Template(templateName, templateReader, getConfiguration());
		tp.setEncoding(getConfiguration().getDefaultEncoding());
		tp.process(model, writer);
	}
	
	public static void processResource(String resource, Object model, Writer writer) {
		try {
			// The resource is resolved relative to this class's package unless it starts with a
			// slash.
			InputStreamReader inputStreamReader = new InputStreamReader(FreeMarkerUtil.class.getResourceAsStream(resource), getConfiguration().getDefaultEncoding());
	    	 try {
	    		 processTemplate(resource, inputStreamReader, model, writer);
	    	 } finally {
	    		 inputStreamReader.close();
	    	 }
		} catch (Throwable err) {
			throw FreeMarkerUtil.<RuntimeException>sneakyThrow(err);
		}
	}
	
	public static void resetConfiguration() {
		// The next getConfiguration then rebuilds from the current global settings and shared
		// variables.
		ConfigHolder holder = (ConfigHolder) threadConfig.get();
		if (holder == null) {
			holder = new ConfigHolder();
			threadConfig.set(holder);
		}
		holder.configuration = null;
	}
	
	public static void setTemplateBasePath(String templateBasePath) {
		FreeMarkerUtil.templateBasePath.set(templateBasePath);
	}
	
	public static void setSharedVariable(String key, TemplateModel templateModel) {
		// A null model is ignored rather than clearing the name.
		if (templateModel != null) {
			getConfiguration().setSharedVariable(key, templateModel);
		}
	}

	public static void processFile(String templateName, Object model, Writer writer) {
		try {
			// The base path is cleared before lookup, so it applies to this one call even if
			// rendering fails.
			String localTemplateBasePath = (String) templateBasePath.get();
			templateBasePath.set(null);
			File templateFile = null;
			// With a base path the name is resolved only against it; without one, it is tried as
			// given, then under web-root, e.g. a.ftl becomes src/main/webapp/a.ftl by default.
			if (!StringUtil.isEmpty(localTemplateBasePath)) {
				templateFile = new File(localTemplateBasePath, templateName);
			} else {
				templateFile = new File(templateName);
				if (!templateFile.exists() || !templateFile.isFile()) {
					templateFile = new File(FrameworkConfig.getInstance().getSetting("web-root", "src/main/webapp"), templateName);
				}
			}
			if (templateFile.exists() && templateFile.isFile()) {
				BufferedReader templateReader = new BufferedReader(new InputStreamReader(new FileInputStream(templateFile), getConfiguration().getDefaultEncoding()));
				try {
					processTemplate(templateName, templateReader, model, writer);
				} finally {
					templateReader.close();
				}
			} else {
				throw new Exception("无法找到模板文件 [" + templateFile.getAbsolutePath() + "]");
			}
		} catch (Throwable err) {
			throw FreeMarkerUtil.<RuntimeException>sneakyThrow(err);
		}
	}
	
	private static Configuration getConfiguration() {
		ConfigHolder configHolder = (ConfigHolder) threadConfig.get();
		if (configHolder == null) {
			configHolder = new ConfigHolder();
			threadConfig.set(configHolder);
		}
		// Built lazily, so a setSharedVariable call on one thread does not affect others.
		if (configHolder.configuration == null) {
			Configuration config = new Configuration();
			config.setNumberFormat(configuration.getNumberFormat());
			config.setDateFormat(configuration.getDateFormat());
			config.setDateTimeFormat(configuration.getDateTimeFormat());
			config.setDefaultEncoding(configuration.getDefaultEncoding());
			for (Iterator it = sharedVariables.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry) it.next();
				config.setSharedVariable((String) entry.getKey(), (TemplateModel) entry.getValue());
			}
			configHolder.configuration = config;
		}
		return configHolder.configuration;
	}

	/**
	 * 内存模板解析
	 * @param template 内存模板
	 * @param model 数据
	 */
	public static void processTemplateString(String template, Object model, Writer writer) throws IOException, TemplateException {
		processTemplate("RAM_TEMPLATE", new StringReader(template != null ? template : ""), model, writer);
	}
	
	public static void main(String[] args) throws Exception {
		processTemplateString("格式测试：${a!}  ${b} ${date?date}", ByteVector.toMap(new String[]{"a", "b"}, new Object[] {new Double(1123.123), "hello"}), new PrintWriter(System.out));
	}

	/**
	 * 原样抛出异常，不做包装
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable err) throws T {
		// The cast to T is erased, so the original throwable is thrown as is; the return type lets
		// callers write throw sneakyThrow(err).
		throw (T) err;
	}
	
}
