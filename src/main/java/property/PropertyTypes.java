/*
 * Holds a static registry that maps each type key to one shared PropertyType instance. It is
 * filled with seven built-in types when the class loads, and findType returns null for an
 * unregistered key.
 */
package property;

import com.renletro.foundation.utils.StringHashMap;

import java.util.Map;

/**
 * 配置属性类型
 */
public final class PropertyTypes {
	private static Map types;
	static {
		PropertyTypes.types = new StringHashMap();
		register(new IntegerType());
		register(new FloatType());
		register(new DateType());
		register(new TextType());
		register(new HtmlType());
		register(new FreeMarkerType());
		register(new ScriptType());
	}

	public static PropertyType findType(final String typeKey) {
		return (PropertyType) PropertyTypes.types.get(typeKey);
	}

	/**
	 * A later type with the same key replaces the earlier one.
	 */
	private static void register(final PropertyType type) {
		PropertyTypes.types.put(type.getKey(), type);
	}
}
