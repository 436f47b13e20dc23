package com.renletro.foundation.desktop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class WaitingDialogTest {
	/** A task's progress and message reach the dialog's bar and label; a negative progress shows a busy bar. */
	@Test
	public void taskProgressIsShown() throws Exception {
		WaitingDialog.setMessage("已完成 37%");
		WaitingDialog.setProgress(37);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(37, WaitingDialog.progressBar.getValue());
		assertFalse(WaitingDialog.progressBar.isIndeterminate());
		assertEquals("已完成 37%", WaitingDialog.messageLabel.getText());
		WaitingDialog.setProgress(-1);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(WaitingDialog.progressBar.isIndeterminate());
	}
}
