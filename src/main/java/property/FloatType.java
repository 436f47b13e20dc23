/*
 * Converts a property value's trimmed template text to a float through StringUtil, returns null
 * for a null value, and is registered under the key float.
 */
package property;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.rdcp.engine.EngineContext;

/**
 * 浮点数
 */
public final class FloatType implements PropertyType {
	@Override
	public final Object convert(final PropertyValue v, final EngineContext e) {
		return (v == null) ? null : StringUtil.toFloat(v.getTemplate());
	}

	@Override
	public final String getDisplayName() {
		return "浮点数";
	}

	@Override
	public final String getKey() {
		return "float";
	}
}
