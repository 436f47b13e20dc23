/*
 * Drives one Review task through the copy listeners. On create a copy record and its receivers are
 * written, and on complete the copy id is kept under a second key. When the execution leaves
 * Review along a transition, the copy is marked complete. The three steps share the copy id
 * through user attributes of the bound context, so they must run in this order within that same
 * context.
 */
package app.bpm.copy;

import static org.junit.Assert.*;

import com.renletro.bpm.BpmSupport;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;
import com.renletro.framework.core.ContextHolder;
import com.renletro.framework.core.UserInfo;

import app.bpm.context.ProcessContext;

import java.util.Arrays;
import java.util.Collections;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.junit.BeforeClass;
import org.junit.Test;

/** Copies of an activity: made when its task is created, marked when the task completes and when the flow leaves it. */
public class TaskCopyListenerTest {

	/**
	 * Rows keyed by this test's process instance and task ids are removed once, so reruns start
	 * from an empty copy state.
	 */
	@BeforeClass
	public static void startDb() throws Exception {
		StandIn.start();
		QueryRunner.update("DELETE FROM BPM_TASK_COPY WHERE PROC_INST_ID = ?", "copy-pi");
		QueryRunner.update("DELETE FROM BPM_TASK_COPY_TASK WHERE TASK_INST_ID = ?", "copy-t1");
	}

	@Test
	public void createCompleteAndLeave() throws Exception {
		BpmSupport.bind();
		UserInfo sender = new UserInfo();
		sender.setUserId("u0");
		// The sender is taken from this session attribute, and its id u0 ends up in FROM_USER.
		ContextHolder.getSession().setAttribute("_com_renletro_UserSesion", sender);
		// Receivers of the Review activity are preloaded into the process context cache; two users
		// here, hence two receiver rows.
		ProcessContext.getCurrent().put("_com.renletro.bpm.copy_receiver_cache", Collections.singletonMap("Review", Arrays.asList("u1", "u2")));
		ExecutionEntity execution = new ExecutionEntity();
		// The business key holds the process instance id and a colon before K-7, while the stored
		// BUSINESS_KEY is expected as K-7 alone.
		execution.setBusinessKey("copy-pi:K-7");
		execution.setProcessInstanceId("copy-pi");
		DelegateTask task = BpmSupport.task("copy-t1", "Review", "copy-pi", "pd", "u9", execution);

		new TaskCopyListener("create").notify(task);
		// The create listener leaves the new copy id in the user's attributes, under a key built
		// from the process instance id and the activity id.
		String copyId = (String) ContextHolder.getUser().getAttribute("com.renletro.bmp.task_copy_id_copy-pi_Review");
		assertNotNull(copyId);
		assertEquals("K-7:u0", QueryRunner.query("SELECT BUSINESS_KEY || ':' || FROM_USER FROM BPM_TASK_COPY WHERE ID = ? AND ACT_ID = ?", new Object[] { copyId, "Review" }, QueryRunner.STRING_HANDLER));
		assertEquals(2L, QueryRunner.query("SELECT COUNT(*) FROM BPM_TASK_COPY_RECEIVER WHERE COPY_ID = ?", new Object[] { copyId }, QueryRunner.OBJECT_HANDLER));

		new TaskCopyListener("complete").notify(task);
		// Completing keeps the same id under a second key of the same shape.
		assertEquals(copyId, ContextHolder.getUser().getAttribute("com.renletro.bmp.task_copy_id_2_copy-pi_Review"));

		ActivityImpl review = new ActivityImpl("Review");
		review.setProperty("type", "userTask");
		// The transition starts at the userTask Review, the activity the copy was made for; after
		// the leave listener runs, the copy's COMPLETE_FLAG reads 1.
		execution.setTransition(review.createOutgoingTransition("f1"));
		new CopyCompleteListener().notify(execution);
		assertEquals(1L, QueryRunner.query("SELECT COMPLETE_FLAG FROM BPM_TASK_COPY WHERE ID = ?", new Object[] { copyId }, QueryRunner.OBJECT_HANDLER));
	}
}
