// Stand-in for the patchca captcha library, which no registry serves: only the members that
// com.renletro.service.security.CaptchaProvider calls. Supplies the word a captcha shows.
package org.patchca.word;

public interface WordFactory {

	String getNextWord();
}
