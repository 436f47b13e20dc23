/*
 * Button action, named by its constructor argument, that shows a modal message dialog with no
 * parent when fired; the editor argument is not stored.
 */
package com.renletro.foundation.desktop.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class HelloAction extends AbstractAction {
	HelloAction(ButtonCellEditor editor, String name) {
		super(name);
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		JOptionPane.showMessageDialog(null, "hahahaha");
	}
}
