/*
 * Runs BeltaRio's main on the test.pdm resource next to this class and checks that the printed
 * Name and Code tags include the table USERS, a VARCHAR2(50) column and the key Key_1.
 */
package com.renletro.rdcp.dbdesign;

import static org.junit.Assert.assertTrue;

import com.renletro.test.Printed;
import java.io.File;

import org.junit.Test;

public class BeltaRioTest {

	/** Parses a small PowerDesigner model: tables, columns, keys and the primary key. */
	@Test
	public void parsesPdmFile() throws Exception {
		// Turned into a file path because main takes a path as its argument.
		String pdm = new File(getClass().getResource("test.pdm").toURI()).getPath();
		String printed = Printed.by(() -> BeltaRio.main(new String[] { pdm }));
		assertTrue(printed, printed.contains("Name标签内容为:USERS") && printed.contains("Code标签内容为:VARCHAR2(50)")
				&& printed.contains("Code标签内容为:USERS") && printed.contains("Name标签内容为:Key_1"));
	}
}
