/*
 * Holds a mutable count of failed opens for one module; setCount returns the counter so calls can
 * chain.
 */
package com.renletro.idcardreader.sam;

public final class FailCounter {
	private int count = 0;

	public final int getCount() {
		return count;
	}

	public final FailCounter setCount(int count) {
		this.count = count;
		return this;
	}

}
