/*
 * Builds a forest of MappedRow objects from a result set in one pass. Rows whose code matches
 * rootValue become top-level entries; every other row is attached to a parent found by key. Each
 * row is indexed under its own key. Rows that arrive before their parent wait in a deferred map
 * until the parent is read. Every other result column is copied into the row's attributes.
 */
package app.mapper;

import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TreeResultMapper {
	private String idColumn;
	private String textColumn;
	private String codeColumn;
	private String parentCodeColumn;
	private String groupColumn;
	private String rootValue = null;

	public TreeResultMapper(String idColumn, String textColumn,
			String codeColumn, String parentCodeColumn, String groupColumn) {
		this.idColumn = idColumn;
		this.textColumn = textColumn;
		this.codeColumn = codeColumn;
		this.parentCodeColumn = parentCodeColumn;
		this.groupColumn = groupColumn;
	}

	public final List mapRows(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		MappedRow row = null;
		Map map = new HashMap();
		// children whose parent row has not been read yet
		Map deferred = new HashMap();
		String[] auxColumns = null;
		ResultSetMetaData meta = rs.getMetaData();
		List auxColumnList = new ArrayList();
		// Columns are compared case-insensitively, so every column other than the five configured
		// ones becomes an attribute column.
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String columnName = RowCursor.getColumnLabelOrName(meta, i);
			if ((!columnName.equalsIgnoreCase(idColumn))
					&& (!columnName.equalsIgnoreCase(textColumn))
					&& (!columnName.equalsIgnoreCase(codeColumn))
					&& (!columnName.equalsIgnoreCase(parentCodeColumn))
					&& (!columnName.equalsIgnoreCase(groupColumn))) {
				auxColumnList.add(columnName);
			}
		}
		auxColumns = (String[]) auxColumnList
				.toArray(new String[auxColumnList.size()]);
		while (rs.next()) {
			row = new MappedRow();
			row.setId(rs.getString(idColumn));
			row.setText(rs.getString(textColumn));
			row.setCode(rs.getString(codeColumn));
			if (StringUtil.equals(row.getCode(),
					rootValue, true)) {
				list.add(row);
			} else {
				// The lookup key is the group value, an underscore and the code, or the bare code
				// when no group column is set. For example, group "A" and code "7" give "A_7".
				final String mapkey = (StringUtil.isEmpty(groupColumn) ? ""
						: rs.getString(groupColumn) + "_")
						+ row.getCode();
				MappedRow parent = (MappedRow) map.get(mapkey);
				if (parent != null) {
					parent.addChild(row);
				} else {
					List deferredList = (List) deferred.get(mapkey);
					if (deferredList == null) {
						deferredList = new ArrayList();
						deferred.put(mapkey, deferredList);
					}
					deferredList.add(row);
				}

			}

			if (StringUtil.isEmpty(parentCodeColumn)) {
				row.setParentCode("");
			} else {
				row.setParentCode(rs.getString(parentCodeColumn));
			}

			// The index key is the parent-code value, an underscore and the id, or the bare id
			// when parent code is empty. A row with id 7 and parent code "A" gets "A_7", which
			// matches the child key above. Top-level rows are indexed too, so they can take
			// children. A duplicate key replaces the earlier row for later lookups.
			final String key = (StringUtil.isEmpty(row.getParentCode()) ? ""
					: row.getParentCode() + "_")
					+ row.getId();
			map.put(key, row);
			// Attaches children read earlier under this key, keeping their arrival order.
			if (deferred.containsKey(key)) {
				row.addChildren((List) deferred.remove(key));
			}

			for (int i = 0; i < auxColumns.length; i++) {
				String value = rs.getString(auxColumns[i]);
				// SQL NULL is stored as an empty string, so every attribute value is non-null.
				if (value == null)
					value = "";
				row.putAttribute(auxColumns[i], value);
			}
		}
		return list;
	}

	public final void setRootValue(String value) {
		rootValue = value;
	}
}
