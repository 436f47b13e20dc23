/*
 * Checks the document numbers that SNAutoCoder's main prints for type JD. Each run prints the
 * prefix, today's date and a one-digit sequence, and the output is captured from System.out
 * through Printed.by. The JD sequence and control row are reset first, so the count starts at 1.
 */
package com.renletro.service.autocode;

import static org.junit.Assert.*;

import com.renletro.test.Printed;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Document numbers from SNAutoCoder's main (type "JD"): prefix, date and a cycling sequence. */
public class SNAutoCoderTest {

	/**
	 * The output is trimmed so that trailing line breaks don't enter the comparison.
	 */
	private static String generate() throws Exception {
		return Printed.by(() -> SNAutoCoder.main(new String[0])).trim();
	}

	@Test
	public void numbersCountUpInThePatternWidthAndCycle() throws Exception {
		StandIn.start();
		Class.forName(SNAutoCoder.class.getName()); // creates SYS_BI_SNCONTROL when missing
		QueryRunner.update("DROP SEQUENCE IF EXISTS KZCZ_JD_SEQ");
		QueryRunner.update("DELETE FROM SYS_BI_SNCONTROL WHERE SN_TYPE = 'JD'");
		QueryRunner.update("INSERT INTO SYS_BI_SNCONTROL (SN_TYPE, PREFIX, DATE_FORMAT, PATTERN) VALUES ('JD', 'JD-', 'YYYYMMDD', '#')");
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals("JD-" + day + "1", generate());
		assertEquals("JD-" + day + "2", generate());
		// Runs 3 to 9 use up the one-digit pattern '#', so the tenth run comes back to 1.
		for (int i = 3; i <= 9; i++)
			generate();
		assertEquals("JD-" + day + "1", generate());
	}
}
