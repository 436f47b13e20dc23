package com.renletro.foundation.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the "&name;" references that HtmlUtil writes back into their characters. Names missing
 * from HtmlUtil.entityByName stay as they are.
 */
final class TextProcessor {
	private static final Pattern ENTITY = Pattern.compile("&(\\w+);");
	private final String text;

	TextProcessor(String text) {
		this.text = text;
	}

	String process() {
		Matcher m = ENTITY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object c = HtmlUtil.entityByName.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(c == null ? m.group() : c.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
