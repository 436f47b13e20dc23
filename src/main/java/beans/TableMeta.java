package beans;

import com.renletro.foundation.dbutil.meta.ColumnInfo;

/**
 * A column of a TableRegistry, which keys its instances by getColumnName.
 */
public final class TableMeta extends ColumnInfo {

	public TableMeta() {
		
	}

	/** The column name as the SQL templates of ConfigDataHelper read it (column_Name). */
	public String getColumn_Name() {
		return getColumnName();
	}
}
