package com.renletro.rdcp.helper.ui;

import com.renletro.rdcp.helper.db.DBHelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Fills the four statement panes from the table name in column 0 of the selected row.
 */
final class TableSelectionListener extends SelectionAdapter {

	private RDCPHelperApplication app = null;
	TableSelectionListener(RDCPHelperApplication window){
		this.app = window;
	}
	public final void widgetSelected(SelectionEvent e){
		TableItem item = (TableItem)e.item;
		String tableName = item.getText(0);
		// All four statements are built before any pane changes. If DBHelper throws while building
		// them, the panes are cleared and the trace is printed.
		try {
			String select = DBHelper.getSelectSql(tableName);
			String insert = DBHelper.getAllInsertSql(tableName);
			String update = DBHelper.getUpdateSql(tableName);
			String delete = DBHelper.getDeleteSql(tableName);
			
			app.queryText.setText(DBHelper.formatSql(select));
			app.insertText.setText(DBHelper.formatSql(insert));
			app.updateText.setText(DBHelper.formatSql(update));
			app.deleteText.setText(DBHelper.formatSql(delete));
		} catch (Exception e1) {
			app.queryText.setText("");
			app.insertText.setText("");
			app.updateText.setText("");
			app.deleteText.setText("");
			e1.printStackTrace();
		}
	}
}
