/*
 * Returns a property's trimmed template text as it is, gives an empty string when the value or its
 * template is null, and is registered under the key text.
 */
package property;

import com.renletro.rdcp.engine.EngineContext;

/**
 * 文本
 */
public class TextType implements PropertyType {
	@Override
	public final Object convert(final PropertyValue v, final EngineContext e) {
		if (v == null) {
			return "";
		}
		if (v.getTemplate() == null) {
			return "";
		}
		return v.getTemplate();
	}

	@Override
	public String getDisplayName() {
		return "文本";
	}

	@Override
	public String getKey() {
		return "text";
	}
}
