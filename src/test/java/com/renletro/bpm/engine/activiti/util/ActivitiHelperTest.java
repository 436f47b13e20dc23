/*
 * Inserts one assignee selector row and checks that running ActivitiHelper.main prints its user
 * list source. The row is deleted first, so a rerun does not hit a duplicate SELECTOR_ID.
 */
package com.renletro.bpm.engine.activiti.util;

import static org.junit.Assert.*;

import com.renletro.test.Printed;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;


import org.junit.Test;

/** The assignee selectors are listed with their user list sources. */
public class ActivitiHelperTest {

	@Test
	public void listsSelectors() throws Exception {
		StandIn.start();
		QueryRunner.update("DELETE FROM BPM_ASSIGNEE_SELECTOR WHERE SELECTOR_ID = ?", "sel-1");
		QueryRunner.update("INSERT INTO BPM_ASSIGNEE_SELECTOR (SELECTOR_ID, SELECTOR_CODE, SELECTOR_NAME, USER_LIST_DS) VALUES (?, ?, ?, ?)",
				"sel-1", "DEPT", "Department", "!sys/~query/Q_DEPT_USERS");
		assertTrue(Printed.by(() -> ActivitiHelper.main(new String[0])).contains("!sys/~query/Q_DEPT_USERS"));
	}
}
