/*
 * Acts as a table cell editor that is itself a button, and the table shows this one instance for
 * every edit. Each edit request sets the text and attaches a new HelloAction. Editing may always
 * start and stop, and the editor reports no value.
 */
package com.renletro.foundation.desktop.ui;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

final class ButtonCellEditor extends JButton implements TableCellEditor {
	@Override
	public final void addCellEditorListener(CellEditorListener listener) { }

	@Override
	public final void cancelCellEditing() { }

	@Override
	public final Object getCellEditorValue() {
		return null;
	}

	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.setText("hello");
		// setAction copies the action's name onto the button, so the label shown is "test",
		// replacing the text set on the line above.
		this.setAction(new HelloAction(this, "test"));
		return this;
	}

	@Override
	public final boolean isCellEditable(EventObject event) {
		return true;
	}

	@Override
	public final void removeCellEditorListener(CellEditorListener listener) {
	}

	@Override
	public final boolean shouldSelectCell(EventObject event) {
		return true;
	}

	@Override
	public final boolean stopCellEditing() {
		return true;
	}
}
