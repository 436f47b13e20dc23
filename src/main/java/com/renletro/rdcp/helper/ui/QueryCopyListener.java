/*
 * On a double click of the query group, where RDCPHelperApplication registers it, copies the query
 * pane's current text to the system clipboard as a plain-text transfer.
 */
package com.renletro.rdcp.helper.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

final class QueryCopyListener extends MouseAdapter {
		
	private RDCPHelperApplication app = null;
	
	QueryCopyListener(RDCPHelperApplication window){
	  	this.app = window;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseDoubleClick(MouseEvent e){
		final Clipboard cb = new Clipboard(Display.getDefault());
		TextTransfer textTransfer = TextTransfer.getInstance();
	    try {
	    // The single string pairs with the single TextTransfer; setContents needs both arrays to
	    // have equal length.
	    cb .setContents(new String []{app.queryText.getText()},  new Transfer[]{textTransfer});
	    } finally {
	    cb.dispose();
	    }
	}

}
