/*
 * Copies the delete pane's text of the shared RDCPHelperApplication to the system clipboard as
 * plain text on a double click; RDCPHelperApplication registers it on the delete group.
 */
package com.renletro.rdcp.helper.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

final class DeleteCopyListener extends MouseAdapter {
	
	private RDCPHelperApplication app = null;
	
	DeleteCopyListener(RDCPHelperApplication window){
	  	this.app = window;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseDoubleClick(MouseEvent e){
		final Clipboard cb = new Clipboard(Display.getDefault());
		try {
			TextTransfer textTransfer = TextTransfer.getInstance();
		    cb .setContents(new String []{app.deleteText.getText()},  new Transfer[]{textTransfer});
		} finally {
		    // Disposing in finally frees the clipboard's native resources even when setContents
		    // throws.
		    cb.dispose();
		}
	}

}
