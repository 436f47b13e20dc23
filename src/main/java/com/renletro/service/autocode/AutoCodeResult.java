/*
 * Collects the three parts of a generated code. toString joins them as prefix, date text and
 * sequence, so prefix "JD", date text "" and sequence "0042" give "JD0042".
 */
package com.renletro.service.autocode;

/**
 * 存取编码结果的类
 *
 */
public final class AutoCodeResult {
	private String prefix;
	private String sequence;
	private String dateText;

	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public final void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public final void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public final String toString() {
		// Any part that was never set appears as the text "null".
		return new StringBuilder(String.valueOf(prefix)).append(dateText).append(sequence).toString();
	}

}
