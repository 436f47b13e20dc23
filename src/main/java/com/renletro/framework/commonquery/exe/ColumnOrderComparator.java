/*
 * Sorts ColumnInfo objects by where their alias, or their name when the alias is empty, appears in
 * the given column order list, as found by AutoUpdateExecutor.indexOfIgnoreCase.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.utils.StringUtil;

import java.util.Comparator;

final class ColumnOrderComparator implements Comparator {
	
	private AutoUpdateExecutor executor;
	private final String[] columnNames;
	
	ColumnOrderComparator(AutoUpdateExecutor executor, String[] colOrders) {
		this.executor = executor;
		this.columnNames = colOrders;
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final ColumnInfo column1 = (ColumnInfo) o1;
		final ColumnInfo column2 = (ColumnInfo) o2;
		final int index1 = StringUtil.isEmpty(column1.alias)
			? AutoUpdateExecutor.indexOfIgnoreCase(columnNames, column1.name)
			: AutoUpdateExecutor.indexOfIgnoreCase(columnNames, column1.alias);

		final int index2 = StringUtil.isEmpty(column2.alias)
			? AutoUpdateExecutor.indexOfIgnoreCase(columnNames, column2.name)
			: AutoUpdateExecutor.indexOfIgnoreCase(columnNames, column2.alias);

		// A negative index counts as unlisted. Listed columns come before unlisted ones, and two
		// unlisted columns compare equal. For example, with order {"B","A"}, columns named B and A
		// get 0 and 1, so B sorts first.
		return (index1 < 0) ? ((index2 < 0) ? 0 : 1) : ((index2 < 0) ? -1
				: index1 - index2);
		
	}
	
}
