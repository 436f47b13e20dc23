package beans;

import com.renletro.foundation.utils.StringHashMap;

import java.util.Map;

public final class TableRegistry {
	  private Map map;
	  
	public TableRegistry() {
		map = new StringHashMap(true);
	}
	
	public void load(TableMeta tables[]) {
	    // Clearing first makes each load replace all entries, and a repeated name keeps the later
	    // table.
	    map.clear();
	    TableMeta table[] = tables;
	    int i = 0;
	    for (int j = table.length; i < j; i++) {
	      TableMeta item = table[i];
	      map.put(item.getColumnName(), item);
	    }  
	  }

}
