package app.query2;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads each row into a combo item: a map with "id", "name" and "checked" (true when the checked
 * column holds "true" or "1"). Without a checked column every item is unchecked.
 */
public final class ResultSetRowMapper implements RowConverter {
	private final String idCol, nameCol, checkedCol;

	public ResultSetRowMapper(String idCol, String nameCol, String checkedCol) {
		this.idCol = idCol;
		this.nameCol = nameCol;
		this.checkedCol = checkedCol;
	}

	@Override
	public final Object convert(ResultSet rs) throws SQLException {
		List items = new ArrayList();
		while (rs.next()) {
			Map item = new StringHashMap(true);
			item.put("id", rs.getString(idCol));
			item.put("name", rs.getString(nameCol));
			String checked = StringUtil.isEmpty(checkedCol) ? null : rs.getString(checkedCol);
			item.put("checked", Boolean.valueOf("true".equalsIgnoreCase(checked) || "1".equals(checked)));
			items.add(item);
		}
		return items;
	}
}
