/*
 * Describes one configurable property by its label, key and PropertyType, with a description that
 * can be set in a chain. Equality and hashing go by key alone and ignore case, so descriptors can
 * be matched in hash collections by key.
 */
package property;

/**
 * PropertyDescriptor
 */
public final class PropertyDescriptor2 {
	private String label;
	private String key;
	/**
	 * 属性类型
	 */
	private PropertyType type;
	private String description;

	/**
	 * The three-argument form uses the label as the display name and chains to the full
	 * constructor.
	 */
	public PropertyDescriptor2(final String label, final String key, final PropertyType type) {
		this(label, key, type, label);
	}

	/**
	 * @param label
	 *            属性标签
	 * @param key
	 *            属性键
	 * @param type
	 *            属性类型
	 * @param displayName
	 *            属性在界面的显示名称
	 */
	private PropertyDescriptor2(final String label, final String key, final PropertyType type,
								final String displayName) {
		this(label, key, type, displayName, false, "");
	}

	/**
	 * @param label
	 *            属性标签
	 * @param key
	 *            属性键
	 * @param type
	 *            属性类型
	 * @param displayName
	 *            属性在界面的显示名称
	 * @param needTest
	 *            是否需要测试属性
	 */
	public PropertyDescriptor2(final String label, final String key, final PropertyType type,
							   final String displayName, final boolean needTest, final String description) {
		// The description field starts out empty here; setDescription, which returns this for
		// chaining, is what sets it.
		this.description = "";
		this.label = label;
		this.key = key;
		this.type = type;
	}

	public final PropertyDescriptor2 setDescription(final String description) {
		this.description = description;
		return this;
	}

	/**
	 * 获取属性标签
	 */
	public final String getLabel() {
		return this.label;
	}

	/**
	 * 获取属性类型
	 */
	public final PropertyType getType() {
		return this.type;
	}

	/**
	 * 获取键
	 */
	public final String getKey() {
		return this.key;
	}

	/**
	 * 获取属性描述
	 */
	public final String getDescription() {
		// A null set through setDescription reads back as an empty string.
		return (this.description == null) ? "" : this.description;
	}

	@Override
	public final boolean equals(final Object obj) {
		boolean b = false;
		if (obj != null) {
			if (obj instanceof PropertyDescriptor2) {
				// Keys compare without regard to case, so a descriptor keyed "Name" equals one
				// keyed "NAME" and also equals the plain string "name".
				b = this.key.equalsIgnoreCase(((PropertyDescriptor2) obj).key);
			} else if (obj instanceof String) {
				b = this.key.equalsIgnoreCase((String) obj);
			}
		}
		return b;
	}

	@Override
	public final int hashCode() {
		int h = 0;
		if (this.key != null) {
			for (int i = 0; i < this.key.length(); i++) {
				// Each character is folded to lower case before the multiply-by-31 hash, so "Name"
				// and "NAME" both hash like "name", which keeps hashCode consistent with the
				// case-insensitive equals; a null key hashes to 0.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.key.charAt(i)));
			}
		}
		return h;
	}
}
