package com.renletro.foundation.desktop.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that shows the working image, a message and a progress bar while a WorkTask runs on
 * its own thread. The task reports through setMessage and setProgress; a negative progress shows
 * an indeterminate bar.
 */
public final class WaitingDialog extends JDialog {
	static final WaitingIndicatorModel model = new WaitingIndicatorModel();
	static final JLabel messageLabel = new JLabel(model.getMessage(), JLabel.CENTER);
	static final JProgressBar progressBar = new JProgressBar(0, 100);
	static final int initialProgress = model.getProgress();

	private volatile Object result;

	private WaitingDialog(final WorkTask task) {
		setModal(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(model.getWidth(), model.getHeight());
		JPanel status = new JPanel(new GridLayout(2, 1));
		status.add(messageLabel);
		status.add(progressBar);
		add(model.getIndicator(), BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
		UiUtils.centerWindow(this, 0);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				new Thread(() -> {
					try {
						result = task.execute();
					} finally {
						SwingUtilities.invokeLater(WaitingDialog.this::dispose);
					}
				}, "WorkTask").start();
			}
		});
	}

	/**
	 * Shows the dialog until the task ends and returns the task's value.
	 */
	public static Object execute(WorkTask task) {
		setMessage(model.getMessage());
		setProgress(initialProgress);
		WaitingDialog dialog = new WaitingDialog(task);
		dialog.setVisible(true);
		return dialog.result;
	}

	public static void setMessage(String message) {
		SwingUtilities.invokeLater(() -> messageLabel.setText(message));
	}

	public static void setProgress(int progress) {
		model.setProgress(progress);
		SwingUtilities.invokeLater(() -> {
			progressBar.setIndeterminate(progress < 0);
			progressBar.setValue(progress);
		});
	}
}
