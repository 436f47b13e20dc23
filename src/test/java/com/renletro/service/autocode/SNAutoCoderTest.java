package com.renletro.service.autocode;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Document numbers from SNAutoCoder's main (type "JD"): prefix, date and a cycling sequence. */
public class SNAutoCoderTest {

	private static String generate() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			SNAutoCoder.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return buf.toString().trim();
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
		for (int i = 3; i <= 9; i++)
			generate();
		assertEquals("JD-" + day + "1", generate());
	}
}
