/*
 * Gives patchca the captcha word stored for the current thread in CaptchaProvider's wordHolder, or
 * null when the thread stored none.
 */
package com.renletro.service.security;

import org.patchca.word.WordFactory;

final class ThreadLocalWordFactory implements WordFactory {

	private CaptchaProvider owner;

	ThreadLocalWordFactory(CaptchaProvider captchaProvider) {
		this.owner = captchaProvider;
	}

	public final String getNextWord() {
		return (String)owner.wordHolder.get();
	}

}
