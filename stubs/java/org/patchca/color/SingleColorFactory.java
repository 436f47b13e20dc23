// Stand-in for the patchca captcha library, which no registry serves: only the members that
// com.renletro.service.security.CaptchaProvider calls. Text of one colour.
package org.patchca.color;

import java.awt.Color;

public class SingleColorFactory {

	private final Color color;

	public SingleColorFactory(Color color) {
		this.color = color;
	}
}
