/*
 * Puts the update pane's text on the system clipboard as plain text when the update group it is
 * attached to in RDCPHelperApplication gets a double click.
 */
package com.renletro.rdcp.helper.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

final class UpdateCopyListener extends MouseAdapter {
	
	private RDCPHelperApplication app = null;
	
	UpdateCopyListener(RDCPHelperApplication window){
	  	this.app = window;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseDoubleClick(MouseEvent e){
		final Clipboard cb = new Clipboard(Display.getDefault());
		TextTransfer textTransfer = TextTransfer.getInstance();
		try {
	    // Reading at click time copies whatever the pane holds now, including user edits.
	    cb .setContents(new String []{app.updateText.getText()},  new Transfer[]{textTransfer});
		} finally {
	    cb.dispose();
		}
	}

}
