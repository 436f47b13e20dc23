// Stand-in for the patchca captcha library, which no registry serves: only the members that
// com.renletro.service.security.CaptchaProvider calls. A background of one colour.
package org.patchca.background;

import java.awt.Color;

public class SingleColorBackgroundFactory {

	private final Color color;

	public SingleColorBackgroundFactory(Color color) {
		this.color = color;
	}
}
