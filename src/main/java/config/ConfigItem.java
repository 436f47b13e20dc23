/*
 * Adds getters that cast a nested value to ConfigItem or ConfigItems; a value of another type
 * throws ClassCastException.
 */
package config;

import com.alibaba.fastjson.JSONObject;

/**
 * A JSON object read by ConfigParser.
 */
public class ConfigItem extends JSONObject implements ConfigParser {

	public final ConfigItem getItem(String key) {
		return (ConfigItem) get(key);
	}

	public final ConfigItems getList(String key) {
		return (ConfigItems) get(key);
	}
}
