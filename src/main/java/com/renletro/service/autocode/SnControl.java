package com.renletro.service.autocode;

import java.util.Date;

/**
 * Control record for one code type, filled by a BeanHandler. The length of pattern sets how many
 * digits the sequence has.
 */
public class SnControl {
	private Date lastUpdated;//序列最后更新日期
	private String pattern;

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
