/*
 * Holds the settings for a waiting indicator: an animated icon label loaded at construction, a
 * busy flag, a progress value, a message and a fixed 300 by 200 size. Only progress can be changed
 * after construction.
 */
package com.renletro.foundation.desktop.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class WaitingIndicatorModel {
	private JComponent indicator = null;
	private boolean busy = true;
	private int progress = 100;
	private String message = "正在处理，请稍候......";
	private int width = 300;
	private int height = 200;

	public WaitingIndicatorModel() {
		this.busy = true;
		// Overrides the field's initial 100, so a new model reports -1 until setProgress is
		// called.
		this.progress = -1;
		this.indicator = new JLabel(
				UiUtils.loadIcon("com/renletro/foundation/desktop/ui/working.gif"));
	}

	public final int getWidth() {
		return this.width;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final int getHeight() {
		return this.height;
	}

	public final JComponent getIndicator() {
		return this.indicator;
	}

	public final boolean isBusy() {
		return this.busy;
	}

	public final String getMessage() {
		return this.message;
	}

	public final int getProgress() {
		return this.progress;
	}
}
