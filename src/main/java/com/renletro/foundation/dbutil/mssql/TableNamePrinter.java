/*
 * Prints the name column of every row of a result set to standard output, for
 * MsSqlMetaDataHelper.main.
 */
package com.renletro.foundation.dbutil.mssql;

import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 打印结果集中每一行的name列
 */
final class TableNamePrinter implements RowConverter
{

	@Override
	public final Object convert(ResultSet rs) throws SQLException
	{
		// Reads the set to its end and always returns null.
		while(rs.next())
		{
			System.out.println(rs.getString("name"));
		}
		return null;
	}

}
