package com.renletro.rdcp.dbdesign;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class BeltaRioTest {

	/** Parses a small PowerDesigner model: tables, columns, keys and the primary key. */
	@Test
	public void parsesPdmFile() throws Exception {
		String pdm = new File(getClass().getResource("test.pdm").toURI()).getPath();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			BeltaRio.main(new String[] { pdm });
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8");
		assertTrue(printed, printed.contains("Name标签内容为:USERS") && printed.contains("Code标签内容为:VARCHAR2(50)")
				&& printed.contains("Code标签内容为:USERS") && printed.contains("Name标签内容为:Key_1"));
	}
}
