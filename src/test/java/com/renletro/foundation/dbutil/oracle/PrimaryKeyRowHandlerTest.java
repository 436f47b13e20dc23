/*
 * Runs a constraint-column query through PrimaryKeyRowHandler and checks that the key lands on the
 * SYS_P_USER TableMeta in the map, although the constraint is named PK_SYS_P_USER.
 */
package com.renletro.foundation.dbutil.oracle;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;
import com.renletro.foundation.dbutil.meta.TableMeta;

import java.util.Map;

import org.apache.commons.collections.FastHashMap;
import org.junit.Test;

/** The primary keys that OracleMetaDataHelper.main attaches to the tables it has read. */
public class PrimaryKeyRowHandlerTest {

	@Test
	public void keysAttachToTheTableWhoseConstraintHasAnotherName() throws Exception {
		StandIn.start();
		TableMeta user = new TableMeta();
		user.setTableName("SYS_P_USER");
		Map tables = new FastHashMap();
		tables.put("SYS_P_USER", user);
		// The aliases rename the dictionary columns to pk_Name, table_Name and so on; the map is
		// keyed by table name, not by constraint name.
		QueryRunner.query(null, "SELECT OWNER AS OWNER, CONSTRAINT_NAME AS pk_Name, TABLE_NAME AS table_Name, COLUMN_NAME AS column_Name, "
				+ "POSITION AS key_Seq FROM USER_CONS_COLUMNS WHERE TABLE_NAME = 'SYS_P_USER' AND CONSTRAINT_NAME = 'PK_SYS_P_USER'",
				new PrimaryKeyRowHandler(new OracleMetaDataHelper(), tables));
		assertEquals("ID", user.getPrimaryKeys()[0].getColumnName());
	}
}
