/*
 * Converts a property value's trimmed template text to an integer through StringUtil, returns null
 * for a null value, and is registered under the key integer.
 */
package property;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.rdcp.engine.EngineContext;

/**
 * 整型
 */
public final class IntegerType implements PropertyType {
	@Override
	public final Object convert(final PropertyValue v,
								final EngineContext engineContext) {
		return (v == null) ? null : StringUtil.toInteger(v.getTemplate());
	}

	@Override
	public final String getDisplayName() {
		return "整数";
	}

	@Override
	public final String getKey() {
		return "integer";
	}
}
