/*
 * Builds a frame holding a three-row table whose column 1 gets button renderer and editor, then
 * runs a ProgressTask through WaitingDialog.execute on the main thread, prints what it returns and
 * disposes the frame.
 */
package com.renletro.foundation.desktop.ui;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** A table whose second column holds buttons, then a task that shows the waiting dialog. */
public class TableDemo {
	public static void main(String[] args) throws Exception {
		JFrame frame = new JFrame("desktop.ui");
		// invokeAndWait blocks until the frame is built and visible, so execute starts only after
		// that.
		SwingUtilities.invokeAndWait(() -> {
			JTable table = new JTable(new SingleEditableColumnTableModel(new Object[][] {
					{ "row 0", new MarkerValue() }, { "row 1", new MarkerValue() }, { "row 2", "text" } },
					new Object[] { "name", "action" }));
			table.getColumnModel().getColumn(1).setCellRenderer(new ButtonCellRenderer());
			table.getColumnModel().getColumn(1).setCellEditor(new ButtonCellEditor());
			frame.add(new JScrollPane(table));
			frame.setSize(400, 200);
			frame.setVisible(true);
		});
		System.out.println(WaitingDialog.execute(new ProgressTask()));
		frame.dispose();
	}
}
