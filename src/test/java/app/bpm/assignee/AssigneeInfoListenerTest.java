/*
 * Sets up a driven process context with one activity, Review, and one assignee entry for u9. It
 * then fires the listener on a new Review task assigned to u9 and reads back the row it wrote. The
 * flag beans get only ids here, and the row is expected with MAIN_FLAG and MUST_FLAG both 0.
 */
package app.bpm.assignee;

import static org.junit.Assert.*;

import com.renletro.bpm.BpmSupport;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import app.bpm.context.ProcessContext;
import app.model.AssigneeFlags;
import app.model.DrivenInfo;
import app.model.FlagDefaults;

import org.junit.Test;

/** The flags of a driven task's assignee are written when the task is created. */
public class AssigneeInfoListenerTest {

	@Test
	public void writesFlagsOfDrivenAssignee() throws Exception {
		StandIn.start();
		// Clears the row left by an earlier run, so the single-value query below sees only this
		// run's row.
		QueryRunner.update("DELETE FROM BPM_ASSIGNEE_INFO WHERE TASK_ID = ?", "info-t1");
		BpmSupport.bind();
		DrivenInfo info = new DrivenInfo();
		FlagDefaults activity = new FlagDefaults();
		activity.setId("Review");
		info.getActivities().add(activity);
		AssigneeFlags flags = new AssigneeFlags();
		flags.setId("u9");
		info.getAssignees().add(flags);
		ProcessContext.getCurrent().setDrivenInfo(info);

		// The task has no execution, so what the listener writes comes from the driven info in the
		// process context.
		new AssigneeInfoListener().notify(BpmSupport.task("info-t1", "Review", "pi", "pd", "u9", null));
		assertEquals("u9", QueryRunner.query("SELECT ASSIGNEE FROM BPM_ASSIGNEE_INFO WHERE TASK_ID = ? AND MAIN_FLAG = 0 AND MUST_FLAG = 0",
				new Object[] { "info-t1" }, QueryRunner.STRING_HANDLER));
	}
}
