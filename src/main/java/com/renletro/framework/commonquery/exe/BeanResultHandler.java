/*
 * Turns a result set into one row: the first row comes back as RowCursor's map, an empty result
 * gives null, and the executor argument is not kept.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

final class BeanResultHandler implements RowConverter {
	
	BeanResultHandler(BeanQueryExecutor executor) {}
	
	@Override
	public final Object convert(final ResultSet rs) throws IOException, SQLException {
		final RowCursor rc = new RowCursor(rs);
		return rc.next() ? rc.toMap() : null;
	}
	
}
