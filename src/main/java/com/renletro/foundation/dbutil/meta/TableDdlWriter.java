/*
 * Creates tables from TableMeta on a given connection; TableDataLogger uses TableDdlBuilder for
 * log tables.
 */
package com.renletro.foundation.dbutil.meta;

import java.sql.Connection;

public abstract interface TableDdlWriter
{
  public abstract void createTable(Connection conn, TableMeta tableMeta);

  public abstract void createTableWithColumns(Connection conn, TableMeta tableMeta, ColumnInfo[] columns, ColumnInfo[] changedColumns, ColumnInfo[] addedColumns);
}
