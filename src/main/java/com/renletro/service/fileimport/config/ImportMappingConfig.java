/*
 * Locates import mapping files and parses a single mapping out of one with SAX. One shared
 * instance holds the base directory. initialize replaces that instance, and otherwise getInstance
 * builds it on first use from the web-root setting. Each loadMapping call resolves the file,
 * creates a fresh handler and parser, and returns whatever the handler collected.
 */
package com.renletro.service.fileimport.config;

import com.renletro.framework.core.FrameworkConfig;
import com.renletro.module.ModuleConfig;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 导入文件映射配置的包装类
 *
 */
public class ImportMappingConfig {
	private static ImportMappingConfig instance = null;
	/**
	 * Package-visible so that MappingConfigHandler can log through its owner.
	 */
	Log log = LogFactory.getLog(getClass());
	private SAXParserFactory parserFactory = null;
	/** 导入配置文件目录 */
	private String basePath;

	private ImportMappingConfig(String basePath) {
		parserFactory = SAXParserFactory.newInstance();
		//禁止解析外部实体
		try {
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ex) {
			// If the parser does not support these features, the failure is only logged and
			// parsing goes ahead with the factory defaults.
			log.warn("无法禁用外部实体", ex);
		}
		this.basePath = basePath;
	}

	public static ImportMappingConfig getInstance() {
		if (instance == null) {
			// Without a web-root setting, the base becomes "src/main/webapp/WEB-INF/imports/".
			instance = new ImportMappingConfig(new StringBuilder(FrameworkConfig.getInstance().getSetting("web-root", "src/main/webapp")).append("/WEB-INF/imports/").toString());
		}
		return instance;
	}

	/**
	 * 系统初始化时调用初始化，系统初始化后继续使用<code>getInstance</code>返回即可
	 * @param basePath
	 */
	public static void initialize(String basePath) {
		instance = new ImportMappingConfig(basePath);
	}

	public static void main(String[] args) {

	}

	/**
	 * 加载指定路径的配置
	 * @param mappingFilePath 配置文件路径
	 * @param mappingId 映射的ID
	 * @return MappingConfig 该配置所对应的导入信息
	 * @throws Exception
	 */
	public final MappingConfig loadMapping(String mappingFilePath, String mappingId) throws
			Exception {

		File file;
		// A path starting with "!" is passed to ModuleConfig.resolveUrl. Any other path is taken
		// relative to basePath.
		if (mappingFilePath.indexOf("!") == 0) {
			String realPath = ModuleConfig.resolveUrl(mappingFilePath);
			file = new File(realPath);
		} else {
			file = new File(basePath, mappingFilePath);
		}
		if (!file.exists() || !file.isFile()) {
			throw new Exception(new StringBuilder("配置文件 [").append(file.getAbsolutePath()).append("] 不存在，无法读取配置信息").toString());
		}
		MappingConfigHandler handler = new MappingConfigHandler(this, mappingId);
		SAXParser parser = parserFactory.newSAXParser();
		parser.parse(file, handler);

		// Null when no mapping in the file has the requested id.
		return handler.getResult();
	}
}
