package config;

import java.util.ArrayList;

/**
 * A JSON array read by ConfigParser.
 */
@SuppressWarnings("rawtypes")
public class ConfigItems extends ArrayList implements ConfigParser {

	public final ConfigItem getItem(int index) {
		return (ConfigItem) get(index);
	}
}
