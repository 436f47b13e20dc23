/*
 * Points DBManager at a SQL Server properties file, then runs a constant SELECT through paged
 * querying mapped to UserInfo with a default PageRequest, discarding the result.
 */
package com.renletro.test;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.framework.core.UserInfo;
import report.paging.PageRequest;

public class SqlServerPagerQueryTest {
	public static void main(String[] args) throws DbException {
		// Must run before QueryRunner so the query uses this configuration.
		DBManager.setConfigSource("jdbc_sqlserver.properties");

		QueryRunner.queryPaged(
				"SELECT 1 as id,2 as name", new PageRequest(), UserInfo.class);
	}
}
