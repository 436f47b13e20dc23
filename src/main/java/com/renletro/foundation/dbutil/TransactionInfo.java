/*
 * Per-thread transaction state that DBManager reads and writes through package-private fields. It
 * holds the bound connection, the active flag, the autocommit setting to restore, the nesting
 * depth, recorded errors and free-form attributes.
 */
package com.renletro.foundation.dbutil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存放事务信息
 */
public final class TransactionInfo {
	boolean active = false;
	Connection connection;
	boolean autoCommitBefore;
	List errors;
	/**
	 * Raised by each begin and lowered by each commit or rollback; the transaction ends when it
	 * reaches zero or below.
	 */
	int depth;

	private Map attributes;

	public TransactionInfo() {
		connection = null;
		autoCommitBefore = false;
		depth = 0;
		errors = new ArrayList();
		attributes = new HashMap();
	}

	public final Object getAttribute(String key) {
		return attributes.get(key);
	}

	public final void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public final boolean isActive() {
		return active;
	}

	public final boolean isAutoCommitBefore() {
		return autoCommitBefore;
	}
}
