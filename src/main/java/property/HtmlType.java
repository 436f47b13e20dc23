package property;

/**
 * HTML文本
 */
public final class HtmlType extends TextType {
	/**
	 * Conversion is inherited from TextType; only the key and display name differ.
	 */
	@Override
	public final String getDisplayName() {
		return "HTML文本";
	}

	@Override
	public final String getKey() {
		return "html";
	}
}
