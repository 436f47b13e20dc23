// Stand-in for the patchca captcha library, which no registry serves: only the members that
// com.renletro.service.security.CaptchaProvider calls. The wobble-and-ripple distortion.
package org.patchca.filter.predefined;

public class WobbleRippleFilterFactory {
}
