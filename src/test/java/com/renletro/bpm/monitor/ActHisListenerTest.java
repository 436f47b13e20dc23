/*
 * Fires the history listener for two tasks of the same Review activity in one process instance. It
 * checks that both link to a single activity history row, whose name comes from the process
 * definition.
 */
package com.renletro.bpm.monitor;

import static org.junit.Assert.*;

import com.renletro.bpm.BpmSupport;
import com.renletro.bpm.engine.activiti.core.ActivitiEngineHolder;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import org.activiti.engine.impl.RepositoryServiceImpl;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.junit.Test;

/** One history row per activity, one link row per task of it. */
public class ActHisListenerTest {

	@Test
	public void writesActivityAndTaskHistory() throws Exception {
		StandIn.start();
		// Rows from earlier runs are cleared first, so the counts cover this run only.
		QueryRunner.update("DELETE FROM BPM_HIS_ACT WHERE PRO_INST_ID = ?", "his-pi");
		QueryRunner.update("DELETE FROM BPM_HIS_ACT_TASK WHERE TASK_ID IN (?, ?)", "his-t1", "his-t2");
		ProcessDefinitionEntity process = new ProcessDefinitionEntity("his-pd");
		// The listener finds the activity name through the deployment cache, so the definition is
		// registered there under his-pd, with Review named Review order.
		process.createActivity("Review").setProperty("name", "Review order");
		((RepositoryServiceImpl) ActivitiEngineHolder.repositoryService).getDeploymentCache().addProcessDefinition(process);
		BpmSupport.bind();

		new ActHisListener().notify(BpmSupport.task("his-t1", "Review", "his-pi", "his-pd", "u1", null));
		new ActHisListener().notify(BpmSupport.task("his-t2", "Review", "his-pi", "his-pd", "u2", null));
		// A single ID is expected for the activity; the second task reuses that row and only adds
		// a link row, hence a count of 2.
		String actInstId = (String) QueryRunner.query("SELECT ID FROM BPM_HIS_ACT WHERE PRO_INST_ID = ? AND ACT_ID = ? AND ACT_NAME = ?",
				new Object[] { "his-pi", "Review", "Review order" }, QueryRunner.STRING_HANDLER);
		assertNotNull(actInstId);
		assertEquals(2L, QueryRunner.query("SELECT COUNT(*) FROM BPM_HIS_ACT_TASK WHERE ACT_INST_ID = ?", new Object[] { actInstId }, QueryRunner.OBJECT_HANDLER));
	}
}
