/*
 * Registered on the insert group, it puts the insert pane's current text on the system clipboard
 * as plain text whenever that group is double-clicked.
 */
package com.renletro.rdcp.helper.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

final class InsertCopyListener extends MouseAdapter {
	
	private RDCPHelperApplication app = null;
	
	InsertCopyListener(RDCPHelperApplication window){
	  	this.app = window;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseDoubleClick(MouseEvent e){
		final Clipboard cb = new Clipboard(Display.getDefault());
		TextTransfer textTransfer = TextTransfer.getInstance();
		try {
	    cb .setContents(new String []{app.insertText.getText()},  new Transfer[]{textTransfer});
		} finally {
	    // A new Clipboard is made per double click, so it must be disposed here, even after a
	    // failed setContents.
	    cb.dispose();
		}
	}

}
