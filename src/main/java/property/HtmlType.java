package property;

/**
 * HTML文本
 */
public final class HtmlType extends FreeMarkerType {
	/**
	 * Rendering is inherited from FreeMarkerType; only the key and display name differ.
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
