package com.renletro.foundation.validation;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class FormValidatorTest {
	/** Each <form> of a rules file is registered by its id, looked up ignoring case. */
	@Test
	public void formsAreLoadedFromXml() throws Exception {
		String xml = "<forms><form id=\"userForm\" name=\"User\" validate=\"true\">"
				+ "<field id=\"age\" type=\"int\" null=\"false\"><constraint>3</constraint></field></form>"
				+ "<form id=\"orderForm\"/></forms>";
		FormValidator.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertTrue(FormValidator.forms.get("USERFORM") instanceof FormRule);
		assertTrue(FormValidator.forms.get("orderForm") instanceof FormRule);
	}
}
