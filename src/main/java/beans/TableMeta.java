package beans;

import com.renletro.foundation.dbutil.meta.ColumnInfo;

/**
 * Adds nothing to ColumnInfo; TableRegistry keys its instances by getColumnName.
 */
public final class TableMeta extends ColumnInfo {

	public TableMeta() {
		
	}
}
