/*
 * Turns a property value's trimmed template text into a date using the yyyy-MM-dd pattern, returns
 * null for a null value, and is registered under the key date.
 */
package property;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.rdcp.engine.EngineContext;

/**
 * 日期
 */
public final class DateType implements PropertyType {
	@Override
	public final Object convert(final PropertyValue v, final EngineContext e) {
		return (v == null) ? null : StringUtil.toDate(v.getTemplate(), "yyyy-MM-dd");
	}

	@Override
	public final String getDisplayName() {
		return "日期";
	}

	@Override
	public final String getKey() {
		return "date";
	}
}
