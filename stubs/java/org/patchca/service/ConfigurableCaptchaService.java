// Stand-in for the patchca captcha library, which no registry serves: only the members that
// com.renletro.service.security.CaptchaProvider calls. Holds the captcha settings.
package org.patchca.service;

import org.patchca.background.SingleColorBackgroundFactory;
import org.patchca.color.SingleColorFactory;
import org.patchca.filter.predefined.WobbleRippleFilterFactory;
import org.patchca.font.RandomFontFactory;
import org.patchca.word.WordFactory;

public class ConfigurableCaptchaService {

	/**
	 * In this stub these settings are only stored and never read, unlike patchca, whose service
	 * draws captcha images from them.
	 */
	private SingleColorBackgroundFactory backgroundFactory;
	private SingleColorFactory colorFactory;
	private WobbleRippleFilterFactory filterFactory;
	private RandomFontFactory fontFactory;
	private WordFactory wordFactory;
	private int width;
	private int height;

	public void setBackgroundFactory(SingleColorBackgroundFactory backgroundFactory) {
		this.backgroundFactory = backgroundFactory;
	}

	public void setColorFactory(SingleColorFactory colorFactory) {
		this.colorFactory = colorFactory;
	}

	public void setFilterFactory(WobbleRippleFilterFactory filterFactory) {
		this.filterFactory = filterFactory;
	}

	public void setFontFactory(RandomFontFactory fontFactory) {
		this.fontFactory = fontFactory;
	}

	public void setWordFactory(WordFactory wordFactory) {
		this.wordFactory = wordFactory;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
