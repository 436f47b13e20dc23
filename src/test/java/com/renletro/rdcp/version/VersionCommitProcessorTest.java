/*
 * Saves row 1 of VC_CASE through the SAVE query of Q_VERSION_CASES.xml, with version record 9001
 * for that row in RDC_REV_VERSIONS. It checks that the version-commit processor then writes the
 * saved row into RHIS_VC_CASE. The history table and its sequence are dropped first, so they must
 * exist again after the first save. A second save of the same row must add a second history row
 * beside the first.
 */
package com.renletro.rdcp.version;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;
import com.renletro.framework.commonquery.CommonQueryHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The "version-commit" processor after a save through the query engine. */
public class VersionCommitProcessorTest {

	@Test
	public void snapshotsTheSavedRowIntoItsHistoryTable() throws Exception {
		StandIn.start();
		QueryRunner.update("DROP TABLE IF EXISTS RHIS_VC_CASE");
		QueryRunner.update("DROP SEQUENCE IF EXISTS RHIS_VC_CASE_SEQ");
		QueryRunner.update("CREATE TABLE IF NOT EXISTS VC_CASE (ID NUMBER(10) NOT NULL PRIMARY KEY, NAME VARCHAR2(50))");
		QueryRunner.update("DELETE FROM VC_CASE");
		// Row 2 shows that only the saved row is copied, which is why the count after the first
		// save is 1.
		QueryRunner.update("INSERT INTO VC_CASE VALUES (1, 'old'), (2, 'other')");
		QueryRunner.update("DELETE FROM RDC_REV_VERSIONS WHERE TABLE_NAME = 'VC_CASE'");
		QueryRunner.update("INSERT INTO RDC_REV_VERSIONS (ID, TABLE_NAME, KEY_COL, OBJ_ID, ACTION) VALUES (9001, 'VC_CASE', 'ID', '1', 2)");
		Map request = new HashMap();
		request.put("id", "1");
		request.put("name", "new");
		CommonQueryHelper.executeNamed("/com/renletro/rdcp/version/Q_VERSION_CASES.xml", "SAVE", request);
		// The history row carries version id 9001, VERSION_NO 0 even though the version record
		// sets none, and the new name, so the copy is taken after the update.
		assertEquals("9001,0,new", QueryRunner.query("SELECT VERSION_ID || ',' || VERSION_NO || ',' || NAME FROM RHIS_VC_CASE",
				QueryRunner.STRING_HANDLER));
		assertEquals(1L, QueryRunner.query("SELECT COUNT(*) FROM RHIS_VC_CASE", QueryRunner.OBJECT_HANDLER));
		// a second commit of the same row stands beside the first
		CommonQueryHelper.executeNamed("/com/renletro/rdcp/version/Q_VERSION_CASES.xml", "SAVE", request);
		assertEquals(2L, QueryRunner.query("SELECT COUNT(*) FROM RHIS_VC_CASE", QueryRunner.OBJECT_HANDLER));
	}
}
