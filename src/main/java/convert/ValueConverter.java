package convert;

import com.renletro.foundation.utils.StringUtil;

/**
 * Converts configured values to the types that callers need.
 */
public final class ValueConverter {

	/**
	 * A Boolean is returned as it is, anything else is read from its text; null when that is no
	 * boolean.
	 */
	public static Boolean toBoolean(Object value) {
		return value instanceof Boolean ? (Boolean) value : StringUtil.toBoolean(String.valueOf(value));
	}
}
