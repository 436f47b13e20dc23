/*
 * Table model built from the given rows and column names in which only the second column (index 1)
 * accepts edits.
 */
package com.renletro.foundation.desktop.ui;

import javax.swing.table.DefaultTableModel;

final class SingleEditableColumnTableModel extends DefaultTableModel {
	SingleEditableColumnTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return column == 1;
	}
}
