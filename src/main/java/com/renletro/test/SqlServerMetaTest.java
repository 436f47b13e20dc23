/*
 * Prints the table metadata of dbo.Tomado_R_User_Audit through ConfigParser.format, then prints
 * the INSERT statement AutoSqlGenerator builds for that table with its other arguments null.
 */
package com.renletro.test;

import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.framework.commonquery.exe.AutoSqlGenerator;
import config.ConfigParser;

public class SqlServerMetaTest {
	public static void main(String[] args) {
		TableMeta meta = MetaDataHelper.getTableInfo("", "dbo",
				"Tomado_R_User_Audit");

		System.out.println(ConfigParser.format(meta));

		AutoSqlGenerator gen = new AutoSqlGenerator();
		String sql = gen.generateInsert("Tomado_R_User_Audit", null, null,
				null);

		System.out.println(sql);
	}
}
