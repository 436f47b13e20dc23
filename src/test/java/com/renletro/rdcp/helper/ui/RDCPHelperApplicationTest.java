/*
 * Drives the helper window from inside its own event loop. A timer set before main opens the
 * window walks the controls, selects the SYS_P_USER row, records the text of each pane,
 * double-clicks the fourth pane and records the clipboard. When main returns after the shell is
 * disposed, the recorded texts are checked: select, insert, update and delete SQL in that order,
 * then the clipboard, which must equal the delete pane.
 */
package com.renletro.rdcp.helper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Needs an X display (Xvfb when headless) and the database stand-in. */
public class RDCPHelperApplicationTest {
	/**
	 * collect fills this list depth first, so the table and the groups are found in the order they
	 * appear in the widget tree.
	 */
	private final List<Control> controls = new ArrayList<Control>();
	private final List<String> seen = new ArrayList<String>();

	private void collect(Composite parent) {
		for (Control c : parent.getChildren()) {
			controls.add(c);
			if (c instanceof Composite) collect((Composite) c);
		}
	}

	/** The window lists the tables; selecting one fills the four panes; a double-click copies a pane. */
	@Test
	public void selectingTableFillsPanesAndDoubleClickCopies() {
		// The timer is registered before main runs, because main returns only once the shell is
		// disposed, and the asserts after it rely on that.
		final Display display = Display.getDefault();
		display.timerExec(500, new Runnable() {
			public void run() {
				final Shell shell = display.getShells()[0];
				try {
					collect(shell);
					Table table = null;
					List<Group> groups = new ArrayList<Group>();
					for (Control c : controls) {
						if (c instanceof Table) table = (Table) c;
						if (c instanceof Group) groups.add((Group) c);
					}
					// The selection is set and the Selection event is sent by hand, since
					// setSelection on its own notifies no listener.
					for (TableItem item : table.getItems()) {
						if (item.getText(0).equals("SYS_P_USER")) {
							table.setSelection(item);
							Event e = new Event();
							e.item = item;
							table.notifyListeners(SWT.Selection, e);
						}
					}
					// The first child of each group is taken as its text pane. Four groups give
					// four entries, and the clipboard makes the fifth.
					for (Group g : groups) seen.add(((Text) g.getChildren()[0]).getText().replaceAll("\\s+", " "));
					groups.get(3).notifyListeners(SWT.MouseDoubleClick, new Event());
					seen.add(((String) new Clipboard(display).getContents(TextTransfer.getInstance())).replaceAll("\\s+", " "));
				} finally {
					// asyncExec disposes the shell after this callback has finished. Because it
					// sits in a finally block, the shell is disposed even when a step above
					// throws, so main still returns.
					display.asyncExec(shell::dispose); // after main's open() and layout()
				}
			}
		});
		RDCPHelperApplication.main(new String[0]);
		assertEquals(seen.toString(), 5, seen.size());
		assertTrue(seen.get(0), seen.get(0).startsWith("SELECT sysPUser.ID AS id"));
		assertTrue(seen.get(1), seen.get(1).startsWith("INSERT INTO SYS_P_USER (ID, NAME"));
		assertTrue(seen.get(2), seen.get(2).startsWith("UPDATE SYS_P_USER sysPUser SET"));
		assertTrue(seen.get(3), seen.get(3).startsWith("DELETE FROM SYS_P_USER sysPUser WHERE"));
		assertEquals(seen.get(3), seen.get(4));
	}
}
