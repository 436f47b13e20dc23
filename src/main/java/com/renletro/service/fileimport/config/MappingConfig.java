/*
 * Holds the columns and listener class names collected for one mapping, each in document order.
 * Only classes in the same package can add columns.
 */
package com.renletro.service.fileimport.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含映射配置信息的类.
 */
public final class MappingConfig {
	private List columns = new ArrayList();
	private List listeners = new ArrayList();

	/**
	 * Returns the internal list itself, so changes made by callers show up in this config.
	 */
	public final List getColumns() {
		return columns;
	}

	final void addColumn(ColumnMapping column) {
		columns.add(column);
	}

	public final void addListener(String className) {
		listeners.add(className);
	}
}
