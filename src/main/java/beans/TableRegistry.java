/*
 * Indexes a table's columns by column name; load replaces both the name map and the column array
 * with the TableMeta array it is given.
 */
package beans;

import com.renletro.foundation.utils.StringHashMap;

import java.util.Map;

public final class TableRegistry {
	  private Map map;
	  private String tableName;
	  private TableMeta[] columns;
	  
	public TableRegistry() {
		map = new StringHashMap(true);
	}
	
	public void load(TableMeta tables[]) {
	    // Clearing first keeps columns from an earlier load from lingering; if two columns share a
	    // name, the one loaded last wins.
	    map.clear();
	    columns = tables;
	    int i = 0;
	    for (int j = tables.length; i < j; i++) {
	      TableMeta item = tables[i];
	      map.put(item.getColumnName(), item);
	    }  
	  }

	/** Name and columns as the SQL templates of ConfigDataHelper read them (table_Name, columns). */
	public String getTable_Name() {
		return tableName;
	}

	public void setTable_Name(String tableName) {
		this.tableName = tableName;
	}

	public TableMeta[] getColumns() {
		return columns;
	}
}
