/*
 * Holds one control row loaded by BeanHandler for SNAutoCoder. The prefix, date format and pattern
 * shape the code, and SNAutoCoder fills in lastUpdated when it is missing.
 */
package com.renletro.service.autocode;

import java.util.Date;

public class SnControl {
	private Date lastUpdated;//序列最后更新日期
	/**
	 * Only its length is used: it sets how many digits the sequence part has.
	 */
	private String pattern;
	private String prefix;//编码前缀
	private String dateFormat;//编码日期格式, e.g. YYYYMMDD

	public final String getPrefix() {
		return prefix;
	}

	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public final String getDateFormat() {
		return dateFormat;
	}

	public final void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public final Date getLastUpdated() {
		return lastUpdated;
	}

	public final void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public final void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public final String getPattern() {
		return pattern;
	}


}
