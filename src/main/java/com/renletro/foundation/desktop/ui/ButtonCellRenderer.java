/*
 * Draws a MarkerValue cell as this shared button and any other value as a new JLabel of its string
 * form, e.g. a null value shows "null". Even rows get yellow backgrounds with blue text.
 */
package com.renletro.foundation.desktop.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class ButtonCellRenderer extends JButton implements TableCellRenderer {
	@Override
	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JComponent component = this;
		if (value != null && value instanceof MarkerValue) {
			System.out.println("hello");
			this.setText("test");
		} else {
			JLabel label = new JLabel(String.valueOf(value));
			component = label;
			if (row % 2 == 0) {
				// A JLabel is transparent by default, so the yellow background only shows once it
				// is opaque; odd rows keep the table's own colours.
				label.setOpaque(true);
				label.setBackground(Color.YELLOW);
				label.setForeground(Color.blue);
			}
		}

		return component;
	}
}
