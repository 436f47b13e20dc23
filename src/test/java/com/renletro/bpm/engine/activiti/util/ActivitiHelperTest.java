package com.renletro.bpm.engine.activiti.util;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The assignee selectors are listed with their user list sources. */
public class ActivitiHelperTest {

	@Test
	public void listsSelectors() throws Exception {
		StandIn.start();
		QueryRunner.update("DELETE FROM BPM_ASSIGNEE_SELECTOR WHERE SELECTOR_ID = ?", "sel-1");
		QueryRunner.update("INSERT INTO BPM_ASSIGNEE_SELECTOR (SELECTOR_ID, SELECTOR_CODE, SELECTOR_NAME, USER_LIST_DS) VALUES (?, ?, ?, ?)",
				"sel-1", "DEPT", "Department", "!sys/~query/Q_DEPT_USERS");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ActivitiHelper.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("!sys/~query/Q_DEPT_USERS"));
	}
}
