/*
 * Builds and runs an SWT window that lists database tables and shows generated SQL for the chosen
 * one. main lays out a tree on the left, a table of names and comments in the centre and four
 * stacked text panes beside it. Selecting a table row lets TableSelectionListener fill the panes,
 * and double-clicking a pane's group lets its copy listener put that text on the clipboard. Tables
 * are loaded once, then the event loop runs until the shell is closed.
 */
package com.renletro.rdcp.helper.ui;

import com.renletro.rdcp.helper.db.DBHelper;
import com.renletro.rdcp.helper.db.TableInfo;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import swing2swt.layout.BorderLayout;

public class RDCPHelperApplication {
	private Shell shell;
	private Table tableView;
	/**
	 * Package-private so the copy and selection listeners reach them through the application
	 * object; each is null until main creates it.
	 */
	Text deleteText;
	Text queryText;
	Text updateText;
	Text insertText;

	/**
	 * Appends one row per TableInfo from DBHelper.listTables, showing a null comment as an empty
	 * cell; it needs tableView and both columns to exist and does not clear earlier rows.
	 */
	private void loadTables() {
		List tables = DBHelper.listTables();
		Iterator it = tables.iterator();
		while(it.hasNext()){
			TableInfo info = (TableInfo)it.next();
			TableItem item = new TableItem(tableView,SWT.NONE);
			// Column 0 must hold the bare table name, since TableSelectionListener reads it back
			// with getText(0) to build the SQL.
			item.setText(0, info.getName());
			item.setText(1, info.getComments() == null ? "" : info.getComments());
		}
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try{
			RDCPHelperApplication window = new RDCPHelperApplication();
			Display display = Display.getDefault();
			// A failure while building widgets or loading tables is printed, and the window still
			// opens with whatever was built.
			try {
				window.shell = new Shell();
				window.shell.setSize(1024, 700);
				window.shell.setMaximized(true);
				window.shell.setText("RDCP助手");
				window.shell.setLayout(new FillLayout(SWT.HORIZONTAL));
				
				Composite composite = new Composite(window.shell, SWT.NONE);
				composite.setLayout(new BorderLayout(0, 0));
				
				Tree tree = new Tree(composite, SWT.BORDER);
				tree.setLayoutData(BorderLayout.WEST);
				
				TreeItem rootItem = new TreeItem(tree, SWT.NONE);
				rootItem.setText("RDCP助手");
				
				TreeItem dbHelperItem = new TreeItem(rootItem, SWT.NONE);
				dbHelperItem.setText("数据库助手");
				
				TreeItem sqlHelperItem = new TreeItem(dbHelperItem, SWT.NONE);
				sqlHelperItem.setText("语句助手");
				dbHelperItem.setExpanded(true);
				rootItem.setExpanded(true);
				
				Composite composite_1 = new Composite(composite, SWT.NONE);
				composite_1.setLayoutData(BorderLayout.CENTER);
				composite_1.setLayout(new BorderLayout(0, 0));
				
				Composite composite_3 = new Composite(composite_1, SWT.NONE);
				composite_3.setLayoutData(BorderLayout.CENTER);
				composite_3.setLayout(new BorderLayout(0, 0));
				
				window.tableView = new Table(composite_3, SWT.FULL_SELECTION);
				window.tableView.setLayoutData(BorderLayout.WEST);
				window.tableView.setHeaderVisible(true);
				window.tableView.setLinesVisible(true);
				window.tableView.addSelectionListener(new TableSelectionListener(window));
				TableColumn nameColumn = new TableColumn(window.tableView, SWT.LEFT_TO_RIGHT);
				nameColumn.setWidth(200);
				nameColumn.setText("表名");
				
				TableColumn commentColumn = new TableColumn(window.tableView, SWT.CENTER);
				commentColumn.setWidth(150);
				commentColumn.setText("备注");
				
				Composite composite_5 = new Composite(composite_3, SWT.NONE);
				composite_5.setLayoutData(BorderLayout.CENTER);
				// The four groups share the height equally, stacked in creation order: query,
				// insert, update, delete.
				composite_5.setLayout(new FillLayout(SWT.VERTICAL));
				
				Group queryGroup = new Group(composite_5, SWT.NONE);
				queryGroup.setText("查询语句--双击此处复制");
				queryGroup.setLayout(new FillLayout(SWT.HORIZONTAL));
				// The listener sits on the Group, so the double click must hit its border or
				// caption; clicks inside the Text go to the Text.
				queryGroup.addMouseListener(new QueryCopyListener(window));
				window.queryText = new Text(queryGroup, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
				
				Group insertGroup = new Group(composite_5, SWT.NONE);
				insertGroup.setText("插入语句--双击此处复制");
				insertGroup.setLayout(new FillLayout(SWT.HORIZONTAL));
				insertGroup.addMouseListener(new InsertCopyListener(window));
				window.insertText = new Text(insertGroup, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
				
				Group updateGroup = new Group(composite_5, SWT.NONE);
				updateGroup.setText("更新语句--双击此处复制");
				updateGroup.setLayout(new FillLayout(SWT.HORIZONTAL));
				updateGroup.addMouseListener(new UpdateCopyListener(window));
				window.updateText = new Text(updateGroup, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);

				
				Group deleteGroup = new Group(composite_5, SWT.NONE);
				deleteGroup.setText("删除语句--双击此处复制");
				deleteGroup.setLayout(new FillLayout(SWT.HORIZONTAL));
				deleteGroup.addMouseListener(new DeleteCopyListener(window));
				window.deleteText = new Text(deleteGroup, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
				
				
				
				Composite composite_4 = new Composite(composite, SWT.NONE);
				composite_4.setLayoutData(BorderLayout.EAST);
				composite_4.setLayout(new FillLayout(SWT.HORIZONTAL));
					
			
				// Runs last so tableView and its columns exist; a database error here leaves the
				// list empty or partly filled.
				window.loadTables();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			window.shell.open();
			window.shell.layout();
			// readAndDispatch returns false when no event is pending, and sleep then waits for the
			// next one instead of spinning.
			while (!window.shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
