package com.renletro.rdcp.helper.db;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DBHelperTest {

	/** The console lists the database's tables and prints the SQL generated for SYS_P_USER. */
	@Test
	public void printsTablesAndGeneratedSql() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			DBHelper.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8").replaceAll("\\s+", " ");
		assertTrue(printed, printed.contains(" SYS_P_USER ")
				&& printed.contains("INSERT INTO SYS_P_USER (ID, NAME")
				&& printed.contains("VALUES ([id], [name]")
				&& printed.contains("INSERT INTO SYS_P_USER (NAME")
				&& printed.contains("DELETE FROM SYS_P_USER sysPUser WHERE 1 = 1 AND sysPUser.ID = [id]")
				&& printed.contains("SET sysPUser.ID = [id], sysPUser.NAME = [name]")
				&& printed.contains("SELECT sysPUser.ID AS id, sysPUser.NAME AS name"));
	}
}
