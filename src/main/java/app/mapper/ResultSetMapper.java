/*
 * Adapts TreeResultMapper to the RowConverter interface. The six-argument constructor configures
 * the column names and root value, and convert hands the whole result set to mapRows, returning
 * its list of top-level rows.
 */
package app.mapper;

import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ResultSetMapper
implements RowConverter
{
	private TreeResultMapper mapper;

	/**
	 * Leaves mapper unset, so only the six-argument constructor prepares convert.
	 */
	public ResultSetMapper(){}


	public ResultSetMapper(String idColumn, String textColumn,
			String codeColumn, String parentCodeColumn, String groupColumn,
			String rootValue) {
		mapper = new TreeResultMapper(idColumn, textColumn, codeColumn,
				parentCodeColumn, groupColumn);
		mapper.setRootValue(rootValue);
	}

	@Override
	public final Object convert(ResultSet rs) throws SQLException {
		return mapper.mapRows(rs);
	}
}
