/*
 * Holds one set of key/value settings read from a classpath resource, a file or a URL.
 * Synchronized getInstance methods hand out shared instances, caching one per source key. Each
 * constructor records its source and calls load, which clears the properties and reads them again.
 * Reads go through synchronized accessors that fall back to a caller-supplied default when a key
 * is missing, blank or unparseable. subConfig and getValues select keys under a dotted prefix.
 */
package com.renletro.foundation.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResourceConfig {
	/**
	 * All three getInstance overloads share this map, so String, File and URL keys live side by
	 * side; the static synchronized methods guard access to it.
	 */
	private static final Map configCache = new HashMap();

	/**
	 * Thread-local, so the value subConfig sets while copying is seen only by the thread doing the
	 * copy.
	 */
	static final ThreadLocal ignoreFlag = new ThreadLocal();

	/**
	 * These constants tell load where to read; the default value of sourceType makes a bare
	 * instance a classpath-resource config.
	 */
	private static final int SOURCE_FILE = 1;
	private static final int SOURCE_RESOURCE = 2;
	private static final int SOURCE_URL = 0;
	private String resourceName = "";
	private URL resourceUrl = null;
	private File resourceFile = null;
	private int sourceType = SOURCE_RESOURCE;
	String charset = "GBK";

	/**
	 * Field initialisers run before any constructor body, so properties and log already exist when
	 * the constructors call load.
	 */
	ResourceProperties properties = new ResourceProperties(this);
	private Log log = LogFactory.getLog(this.getClass());

	private ResourceConfig() {
	}

	private ResourceConfig(File configFile) {
		sourceType = SOURCE_FILE;
		this.resourceFile = configFile;
		load();
	}

	private ResourceConfig(String resourceName) {
		sourceType = SOURCE_RESOURCE;
		this.resourceName = resourceName;
		load();
	}

	private ResourceConfig(URL resourceUrl) {
		sourceType = SOURCE_URL;
		this.resourceUrl = resourceUrl;
		load();
	}

	public static synchronized ResourceConfig getInstance(File configFile) {
		if (configFile == null) {
			return null;
		}

		// A failed load still leaves an instance cached, with no entries, and later calls return
		// it without retrying.
		if (configCache.containsKey(configFile)) {
			return (ResourceConfig) configCache.get(configFile);
		}

		ResourceConfig config = new ResourceConfig(configFile);
		configCache.put(configFile, config);

		return config;
	}

	public static synchronized ResourceConfig getInstance(String resourceName) {
		// A blank name returns whatever is cached under "config.ini", which exists only after an
		// earlier getInstance("config.ini"); otherwise the result is null.
		if ((resourceName == null) || (resourceName.trim().length() == 0)) {
			// 提供默认的config.ini
			return (ResourceConfig) configCache.get("config.ini");
		}

		// Trimming first makes " jdbc " and "jdbc" share one cached instance.
		resourceName = resourceName.trim();

		if (configCache.containsKey(resourceName)) {
			return (ResourceConfig) configCache.get(resourceName);
		}

		ResourceConfig config = new ResourceConfig(resourceName);
		configCache.put(resourceName, config);

		return config;
	}

	public static synchronized ResourceConfig getInstance(URL resourceUrl) {
		if ((resourceUrl == null)
				|| StringUtil.isEmpty(resourceUrl.toString())) {
			return null;
		}

		if (configCache.containsKey(resourceUrl)) {
			return (ResourceConfig) configCache.get(resourceUrl);
		}

		ResourceConfig config = new ResourceConfig(resourceUrl);
		configCache.put(resourceUrl, config);

		return config;
	}

	/**
	 * 自Properties创建配置
	 * 
	 * @param props
	 */
	public static synchronized ResourceConfig fromProperties(Properties props) {
		// A blank name makes load return before reading anything, so only the given props end up
		// in the config; this instance is not cached.
		ResourceConfig config = new ResourceConfig("");
		config.properties.clear();
		config.properties.putAll(props);
		return config;
	}

	/**
	 * 装载或重新装载配置信息
	 */
	private synchronized void load() {
		// Clearing first stops keys from an earlier load from surviving a reload.
		properties.clear();

		InputStream fis = null;
		try {
			if (sourceType == SOURCE_RESOURCE) {
				if ((resourceName == null)
						|| (resourceName.trim().length() == 0)) {
					return;
				}

				String resourcePath = "";

				// For example "jdbc" becomes "jdbc.properties", while "config.ini" and
				// "jdbc.properties" are used unchanged because they already contain a dot.
				if (resourceName.toLowerCase().endsWith(".properties")) {
					// 通过名称
					resourcePath = resourceName;
				} else if (resourceName.indexOf(".") != -1) {
					// 包含后缀
					resourcePath = resourceName;
				} else {
					resourcePath = resourceName + ".properties";
				}
				log.debug("尝试从资源文件 [" + resourcePath + "] 中获取配置信息");
				// getResourceAsStream returns null when the resource is absent; that and any other
				// failure below lands in the catch, which logs it instead of throwing.
				fis = ResourceConfig.class.getClassLoader()
						.getResourceAsStream(resourcePath);
			} else if (sourceType == SOURCE_FILE) {
				log.debug("尝试从FILE [" + resourceFile.getAbsolutePath()
						+ "] 中获取配置信息");
				fis = new FileInputStream(resourceFile);
			} else if (sourceType == SOURCE_URL) {
				log.debug("尝试从URL [" + resourceUrl.toString() + "] 中获取配置信息");
				fis = resourceUrl.openConnection().getInputStream();
			} else {
				return;
			}

			properties.load(fis);
			log.debug("获取配置成功,数量 [" + properties.size() + "]");
		} catch (Exception e) {
			log.error("装载配置失败", e);
		} finally {
			// The stream is closed whichever branch opened it; a failure while closing is only
			// printed.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 测试
	 */
	public static void main(String[] args) {
		ResourceConfig.getInstance("jdbc.properties");
	}

	public final synchronized int getInt(String key, int defaultVal) {
		return readInt(key, defaultVal);
	}

	public final synchronized String getString(String key, String defaultVal) {
		return readString(key, defaultVal);
	}

	/**
	 * Returns the live properties object, so changes made through it show up for every holder of
	 * this cached instance.
	 */
	public final synchronized Properties getProperties() {
		return properties;
	}

	public final synchronized boolean getBoolean(String key, boolean defaultVal) {
		return readBoolean(key, defaultVal);
	}

	public final synchronized int readInt(String key, int defaultVal) {
		if (key == null || !properties.containsKey(key)) {
			return defaultVal;
		}

		String value = properties.getProperty(key);
		if (value == null || value.trim().equals("")) {
			return defaultVal;
		}

		try {
			// Integer.parseInt does not trim, so " 5" falls back to the default, as do "5.0" and
			// values beyond int range.
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultVal;
		}
	}

	public final synchronized String readString(String key, String defaultVal) {
		if (key == null || !properties.containsKey(key)) {
			return defaultVal;
		}

		String value = properties.getProperty(key);
		if (StringUtil.isEmpty(value)) {
			return defaultVal;
		}

		// The stored text is returned untrimmed.
		return value;
	}

	public final synchronized boolean readBoolean(String key,
			boolean defaultVal) {
		if (key == null || !properties.containsKey(key)) {
			return defaultVal;
		}

		String value = properties.getProperty(key);
		if (value == null || value.trim().equals("")) {
			return defaultVal;
		}

		// Boolean.valueOf is true only for "true" in any letter case, so a present value such as
		// "yes" or "1" gives false, not the default.
		return Boolean.valueOf(value).booleanValue();
	}

	public final synchronized String[] getValues(String namespace) {
		Enumeration e = properties.keys();
		List keys = new ArrayList();

		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			// Matches on namespace plus a dot, so "db" picks "db.url" but not "dbx.url"; the
			// values come back in whatever order properties.keys() enumerates them.
			if (key.startsWith(namespace + ".")) {
				keys.add(properties.getProperty(key));
			}
		}

		return (String[]) keys.toArray(new String[keys.size()]);
	}

	public final synchronized ResourceConfig subConfig(String namespace) {
		// The result is a fresh, uncached instance; its blank name means load reads nothing before
		// the copied entries are added.
		ResourceConfig result = new ResourceConfig("");

		Enumeration e = properties.keys();
		ignoreFlag.set(false);
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key.startsWith(namespace + ".")) {
				// The prefix and its dot are cut off, so with namespace "db" the key "db.url" is
				// stored as "url".
				String subKey = key.substring((namespace + ".").length());
				result.properties.setProperty(subKey, properties.getProperty(key));
			}
		}
		// Reset to null once copying is done so the flag does not stay set on this thread.
		ignoreFlag.set(null);
		return result;
	}

}
