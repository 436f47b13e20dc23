// Stand-in for the patchca captcha library, which no registry serves: only the members that
// com.renletro.service.security.CaptchaProvider calls. Fonts of one size, picked among the given families.
package org.patchca.font;

public class RandomFontFactory {

	private final int size;

	private final String[] families;

	public RandomFontFactory(int size, String[] families) {
		this.size = size;
		this.families = families;
	}
}
