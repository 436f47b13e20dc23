/*
 * Carries one property's raw template text, its name and the key of its PropertyType. The setters
 * return this for chaining, and PropertyMethod uses typeName to choose the converter.
 */
package property;

/**
 * PropertyValue
 */
public final class PropertyValue {
	private String template;
	/**
	 * 属性名称
	 */
	private String name;
	/**
	 * 属性类型名称
	 */
	private String typeName;

	/**
	 * 设置名称
	 * 
	 * @param name
	 * @return
	 */
	public final PropertyValue setName(final String name) {
		this.name = name;
		return this;
	}

	/**
	 * 获取名称
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * 设置属性模板值
	 * 
	 * @param template
	 * @return
	 */
	public final PropertyValue setTemplate(final String template) {
		this.template = template;
		return this;
	}

	/**
	 * 获取属性模板值
	 * 
	 * @return
	 */
	public final String getTemplate() {
		// The template is handed out without leading or trailing whitespace, so "  12 " reaches
		// IntegerType as "12"; a template that was never set stays null.
		return (this.template == null) ? null : this.template.trim();
	}

	public final PropertyValue setTypeName(final String typeName) {
		this.typeName = typeName;
		return this;
	}

	/**
	 * 获取属性类型名称
	 * 
	 * @return
	 */
	public final String getTypeName() {
		return this.typeName;
	}
}
