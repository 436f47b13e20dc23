/*
 * Holds two flags that start true and can only be cleared. The boolean arguments are ignored, so
 * each clear call sets its flag to false.
 */
package com.renletro.foundation.dbutil;

/**
 * 定义信息
 */
public final class OneShotFlags {
	private boolean open = true;
	private boolean visible = true;

	public final void clearOpen(boolean open) {
		this.open = false;
	}

	public final boolean isOpen() {
		return open;
	}

	public final void clearVisible(boolean visible) {
		this.visible = false;
	}

	public final boolean isVisible() {
		return visible;
	}
}
