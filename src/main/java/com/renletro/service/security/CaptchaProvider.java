/*
 * Sets up a patchca captcha service to draw 90 by 25 images. They are blue on white with a
 * wobble-ripple filter and a random font factory. The text comes from ThreadLocalWordFactory,
 * which reads this object's wordHolder, so the calling thread must store its word there before an
 * image is made.
 */
package com.renletro.service.security;

import java.awt.Color;

import org.patchca.background.SingleColorBackgroundFactory;
import org.patchca.color.SingleColorFactory;
import org.patchca.filter.predefined.WobbleRippleFilterFactory;
import org.patchca.font.RandomFontFactory;
import org.patchca.service.ConfigurableCaptchaService;

import com.renletro.framework.commonquery.QueryContext;

public final class CaptchaProvider {
	
	private ConfigurableCaptchaService captchaService = new ConfigurableCaptchaService();

	/**
	 * Holds the captcha word for the current thread; get() returns null if the thread stored
	 * nothing.
	 */
	ThreadLocal wordHolder = new ThreadLocal();

	
	public CaptchaProvider() {
		captchaService.setBackgroundFactory(new SingleColorBackgroundFactory(Color.WHITE));
		captchaService.setColorFactory(new SingleColorFactory(Color.BLUE));
		captchaService.setFilterFactory(new WobbleRippleFilterFactory());
		captchaService.setWidth(90);
		captchaService.setHeight(25);
		captchaService.setFontFactory(new RandomFontFactory(20, new String[] { "Thoma", "Serif" }));
		captchaService.setWordFactory(new ThreadLocalWordFactory(this));
		QueryContext.createDefault(); 
	}
}
