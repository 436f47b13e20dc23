/*
 * Reads table metadata with MetaDataHelper.getTableInfo and writes DDL with TableDdlBuilder, both
 * on the database started by StandIn.start. The first test checks that a lower-case table name
 * resolves, that column lookups ignore case, and that an unknown table gives null. The second
 * drops TEST_DDL, evicts its metadata, creates it from a hand-built TableMeta, adds a NOTE column
 * and reads it back.
 */
package com.renletro.foundation.dbutil.meta;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import java.sql.Connection;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;

/** Table metadata through the Oracle dictionary views, and DDL through TableDdlBuilder. */
public class MetaDataHelperTest {

	@BeforeClass
	public static void startDb() throws Exception {
		StandIn.start();
	}

	@Test
	public void tableInfoFromDictionary() {
		// The lower-case name still resolves, and the returned name is upper case.
		TableMeta table = MetaDataHelper.getTableInfo(null, null, "sys_p_user");
		assertEquals("SYS_P_USER", table.getTableName());
		assertEquals(Types.BIGINT, table.getColumn("ID").getDataType());
		assertEquals(Types.VARCHAR, table.getColumn("name").getDataType());
		assertEquals(100, table.getColumn("NAME").getColumnSize());
		assertEquals("NO", table.getColumn("ID").getNullable());
		assertEquals("YES", table.getColumn("NAME").getNullable());
		assertEquals(1, table.getPrimaryKeys().length);
		assertEquals("ID", table.getPrimaryKeys()[0].getColumnName());
		assertNull(MetaDataHelper.getTableInfo(null, null, "NO_SUCH_TABLE"));
	}

	/**
	 * Builds a column with zero decimal digits; nullable takes the same "YES" or "NO" strings that
	 * getNullable returns.
	 */
	private static ColumnInfo column(String name, int type, String typeName, int size, String nullable) {
		ColumnInfo c = new ColumnInfo();
		c.setColumnName(name);
		c.setDataType(type);
		c.setTypeName(typeName);
		c.setColumnSize(size);
		c.setDecimalDigits(0);
		c.setNullable(nullable);
		return c;
	}

	@Test
	public void createAndAlterTable() {
		QueryRunner.update("DROP TABLE IF EXISTS TEST_DDL");
		// Evicting after the drop keeps the later getTableInfo from returning metadata read before
		// the table was recreated.
		MetaDataHelper.evictTableInfo("TEST_DDL");
		TableMeta meta = new TableMeta();
		meta.setTableName("TEST_DDL");
		meta.setColumns(column("ID", Types.BIGINT, "NUMBER", 16, "NO"), column("NAME", Types.VARCHAR, "VARCHAR2", 50, "YES"));
		PrimaryKeyColumn pk = new PrimaryKeyColumn();
		pk.setColumnName("ID");
		meta.setPrimaryKeys(pk);
		Connection conn = DBManager.getConnection();
		try {
			TableDdlWriter ddl = new TableDdlBuilder();
			ddl.createTable(conn, meta);
			// With the table already there and one extra column, this adds NOTE, so the reloaded
			// table has 2 + 1 = 3 columns and NOTE keeps size 20.
			ddl.createTableWithColumns(conn, meta, new ColumnInfo[] { column("NOTE", Types.VARCHAR, "VARCHAR2", 20, "YES") }, null, null);
		} finally {
			// The connection is closed in finally even when the DDL fails.
			DBManager.closeConnection(conn);
		}
		TableMeta loaded = MetaDataHelper.getTableInfo(null, null, "TEST_DDL");
		assertEquals(3, loaded.getColumns().length);
		assertEquals(20, loaded.getColumn("NOTE").getColumnSize());
		assertEquals("ID", loaded.getPrimaryKeys()[0].getColumnName());
		QueryRunner.update("DROP TABLE TEST_DDL");
	}
}
