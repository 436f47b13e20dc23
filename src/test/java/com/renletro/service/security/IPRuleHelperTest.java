/*
 * Fills SYS_IP_RULE with three rules and sets the login parameters, then runs IPRuleHelper's main
 * once for the class. Its private findMatchingRule is then called by reflection with sample
 * addresses, and each test checks which rule's code comes back, or null when none matches.
 */
package com.renletro.service.security;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import report.entity.CodeDescription;

/** IP rules loaded from SYS_IP_RULE and matched part by part, as IPRuleHelper's main does. */
public class IPRuleHelperTest {

	/**
	 * findMatchingRule is private and static, so it is invoked by reflection with a null receiver.
	 */
	private static CodeDescription match(String ip) throws Exception {
		Method m = IPRuleHelper.class.getDeclaredMethod("findMatchingRule", String.class);
		m.setAccessible(true);
		return (CodeDescription) m.invoke(null, ip);
	}

	@BeforeClass
	public static void rules() throws Exception {
		StandIn.start();
		QueryRunner.update("DELETE FROM SYS_IP_RULE");
		QueryRunner.update("INSERT INTO SYS_IP_RULE VALUES (1, '10.1.1.1', '*.*.*.50'), (2, NULL, '*.*.*.2?'), (3, '9.8.7.1', '9.8.7.50')");
		QueryRunner.update("DELETE FROM SYS_PA_PARAMETER WHERE CODE IN ('login_flag', 'redirect_url')");
		QueryRunner.update("INSERT INTO SYS_PA_PARAMETER VALUES ('login_flag', '1'), ('redirect_url', '/sms.jsp')");
		IPRuleHelper.main(new String[0]);
	}

	@Test
	public void boundsWildcardsAndDigitPatterns() throws Exception {
		// In the last part, 20 lies between rule 1's bounds 1 and 50, while 60 lies above 50.
		assertEquals("10.1.1.1", match("10.1.1.20").getCode());
		assertNull(match("10.1.1.60"));
		// Rule 2 has no lower bound and reports its code as *.*.*.*; 15 passes its upper pattern
		// 2?, but 35 does not.
		assertEquals("*.*.*.*", match("9.9.9.15").getCode());
		assertNull(match("9.9.9.35"));
		// Rule 3 fixes the first three parts to 9.8.7, and 40 lies within 1 to 50.
		assertEquals("9.8.7.1", match("9.8.7.40").getCode());
	}
}
