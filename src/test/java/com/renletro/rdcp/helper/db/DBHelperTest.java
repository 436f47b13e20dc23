/*
 * Runs DBHelper's main and checks that its output lists SYS_P_USER and contains the insert,
 * delete, update and select statements generated for it, with bracketed parameters and the alias
 * sysPUser.
 */
package com.renletro.rdcp.helper.db;

import static org.junit.Assert.assertTrue;


import com.renletro.test.Printed;
import org.junit.Test;

public class DBHelperTest {

	/** The console lists the database's tables and prints the SQL generated for SYS_P_USER. */
	@Test
	public void printsTablesAndGeneratedSql() throws Exception {
		// Each run of whitespace is collapsed to one space, so the checks do not depend on the
		// line breaks or indentation of the printed SQL.
		String printed = Printed.by(() -> DBHelper.main(new String[0])).replaceAll("\\s+", " ");
		assertTrue(printed, printed.contains(" SYS_P_USER ")
				&& printed.contains("INSERT INTO SYS_P_USER (ID, NAME")
				&& printed.contains("VALUES ([id], [name]")
				&& printed.contains("INSERT INTO SYS_P_USER (ID) VALUES ([id])")
				&& printed.contains("DELETE FROM SYS_P_USER sysPUser WHERE 1 = 1 AND sysPUser.ID = [id]")
				&& printed.contains("SET sysPUser.ID = [id], sysPUser.NAME = [name] WHERE 1 = 1 AND sysPUser.ID = [id] -")
				&& printed.contains("SELECT sysPUser.ID AS id, sysPUser.NAME AS name"));
	}
}
