package config;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * Reads lenient JSON (single quotes, unquoted keys) into ConfigItem (objects) and ConfigItems
 * (arrays), and writes values back as JSON; the work is handed on to fastjson. It is also the
 * common type of a ConfigItem and a ConfigItems.
 */
public interface ConfigParser {

	/** Parses text into a ConfigItem, a ConfigItems or a plain value; empty text gives null. */
	@SuppressWarnings("unchecked")
	static <T> T parse(String text) {
		return (T) wrap(JSON.parse(text));
	}

	/** Parses text into a bean of the given type. */
	static <T> T parse(String text, Class<T> type) {
		return JSON.parseObject(text, type);
	}

	/** Returns null when the text is not an object. */
	static ConfigItem parseItem(String text) {
		Object value = parse(text);
		return value instanceof ConfigItem ? (ConfigItem) value : null;
	}

	static String format(Object value, boolean... pretty) {
		return JSON.toJSONString(value, pretty.length > 0 && pretty[0]);
	}

	private static Object wrap(Object value) {
		if (value instanceof Map) {
			ConfigItem item = new ConfigItem();
			((Map<?, ?>) value).forEach((k, v) -> item.put(String.valueOf(k), wrap(v)));
			return item;
		}
		if (value instanceof List) {
			List<Object> items = new ConfigItems();
			for (Object v : (List<?>) value)
				items.add(wrap(v));
			return items;
		}
		return value;
	}
}
