/*
 * Parses XML data-source mapping files into one map per module. main lists each entry of a runtime
 * root directory and makes sure the shared static moduleMappings holds a map for that entry's
 * name. When the entry has a mappings subdirectory, parseMappingDir walks it recursively and hands
 * each .xml file to parseMappingFile. parseMappingFile runs a SAX parse with a
 * DataSourceMappingHandler that writes into that module's map. A parse failure is logged with the
 * file name and then rethrown unchecked.
 */
package com.renletro.module.file;

import com.renletro.framework.core.DataSourceMappingHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ModuleDataSourceMapping {
	
	private static Log log = LogFactory.getLog(ModuleDataSourceMapping.class);

	private static Map kernelMappings = new HashMap();

	private static Map moduleMappings = new HashMap();

	/**
	 * Anything that is not a regular file ending in .xml, compared case-insensitively so "A.XML"
	 * counts, is skipped without a log entry.
	 */
	private static void parseMappingFile(File file, Map mapping){
		try{
			if(file.isFile() && file.getName().toLowerCase().endsWith(".xml")){
				log.debug("装置数据资源配置："+file.getName());
				try{
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 不解析外部实体
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.newSAXParser().parse(file, new DataSourceMappingHandler(mapping));
				}catch(Exception ex){
					log.error("装置数据资源配置："+file.getName()+"出错");
					throw ex;
				}
			}
		}catch(Throwable ex){
			// Routing through sneakyThrow lets checked parser exceptions leave this method even
			// though it declares no throws clause.
			throw sneakyThrow(ex);
		}
	}

	private static void parseMappingDir(File dir, Map mapping) {
		if(dir.isFile()){
			parseMappingFile(dir, mapping);
		}else{
			File[] files = dir.listFiles();
			for(File file : files){
				if(file.isFile()){
					parseMappingFile(file, mapping);
				}
				else{
					parseMappingDir(file, mapping);
				}
			}
		}
	}

	public static void main(String[] args) {
		File rootDir = new File("D:\\dev\\ideaWorkSpace\\RDCP\\WebRoot\\WEB-INF\\runtime");
		File[] modules = rootDir.listFiles();
		for(File module : modules){
			String moduleName = module.getName();
			// An existing map is reused, so entries with the same name accumulate into one map
			// instead of replacing it.
			if(moduleMappings.get(moduleName) == null){
				moduleMappings.put(moduleName, new HashMap());
			}
			File mappingDir = new File(module, "mappings");
			if(mappingDir.exists()){
				parseMappingDir(mappingDir, (Map) moduleMappings.get(moduleName));
			}
		}
		System.out.println(moduleMappings.size());
	}


/**
 * The cast to the inferred unchecked T rethrows any Throwable unchanged; the RuntimeException
 * return type only lets callers write "throw sneakyThrow(ex)".
 */
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T { throw (T) ex; }
}
