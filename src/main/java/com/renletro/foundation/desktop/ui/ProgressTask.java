/*
 * Steps from 1 to 100, pushing each step to WaitingDialog as a percent message and a progress
 * value, with 100 ms per step. It returns "Done." even when an exception ends the loop early.
 */
package com.renletro.foundation.desktop.ui;

final class ProgressTask implements WorkTask {
	@Override
	public final Object execute() {
		StringBuilder message;
		for (int i = 1; i <= 100; ++i) {
			try {
				// i * 100 / 100 equals i, so step 37 reports 37%.
				message = (new StringBuilder("已完成 ")).append(i * 100 / 100).append("%");
				WaitingDialog.setMessage(message.toString());
				WaitingDialog.setProgress(i);
				Thread.sleep(100L);
			} catch (Exception e) {
				break;
			}
		}

		return "Done.";
	}
}
