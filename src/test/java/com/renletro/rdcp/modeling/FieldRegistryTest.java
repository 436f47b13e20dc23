/*
 * Inserts three field rows for table W13_TEST into RDC_MOD_FIELD, loads them through FieldRegistry
 * and renders them with the SINGLE_TEXT editor. Two of the rows have COLUMN_NAME set to SQL and a
 * query in XML as their LABEL. The title field is rendered as design HTML with the given
 * properties and as input HTML with a value. The two SQL fields are rendered as a select whose
 * data-options come from running their query, and the kind query is filled from the page's value
 * map.
 */
package com.renletro.rdcp.modeling;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** Fields, editors and sources loaded from the database; an editor's design and input HTML. */
public class FieldRegistryTest {

	@BeforeClass
	public static void fields() throws Exception {
		StandIn.start();
		QueryRunner.update("DELETE FROM RDC_MOD_FIELD WHERE TABLE_CODE = 'W13_TEST'");
		QueryRunner.update("INSERT INTO RDC_MOD_FIELD (TABLE_CODE, CODE, NAME, DB_TYPE, ORDER_ID) VALUES ('W13_TEST', 'title', 'Title', 'text', 1)");
		// Quotes are doubled inside the SQL literal, so the stored statement reads SELECT 'M' ID,
		// 'Male' NAME. id-col and name-col name the columns that become each option's id and text.
		QueryRunner.update("INSERT INTO RDC_MOD_FIELD (TABLE_CODE, CODE, NAME, DB_TYPE, COLUMN_NAME, LABEL, ORDER_ID) VALUES ('W13_TEST', 'gender', 'Gender', 'text', 'SQL', "
				+ "'<query id=\"gender\" type=\"combos\"><stmt>SELECT ''M'' ID, ''Male'' NAME FROM DUAL UNION ALL SELECT ''F'', ''Female'' FROM DUAL</stmt>"
				+ "<param name=\"id-col\">ID</param><param name=\"name-col\">NAME</param></query>', 2)");
		// [kind] is filled from the map passed as the sixth argument of generateNamed. With kind
		// set to K, the query returns the single option K.
		QueryRunner.update("INSERT INTO RDC_MOD_FIELD (TABLE_CODE, CODE, NAME, DB_TYPE, COLUMN_NAME, LABEL, ORDER_ID) VALUES ('W13_TEST', 'kind', 'Kind', 'text', 'SQL', "
				+ "'<query id=\"kind\" type=\"combos\"><stmt>SELECT [kind] ID, [kind] NAME FROM DUAL</stmt>"
				+ "<param name=\"id-col\">ID</param><param name=\"name-col\">NAME</param></query>', 3)");
	}

	@Test
	public void editorWritesDesignAndInputHtml() {
		// The lookup is in lower case while the rows hold W13_TEST, yet all three fields are found
		// and the table name comes back as W13_TEST.
		FieldDefinition[] fields = FieldRegistry.getFieldsByTable("w13_test");
		// Sorted by code, so the fields can be taken by position without relying on the registry's
		// order: gender, kind, title.
		Arrays.sort(fields, Comparator.comparing(FieldDefinition::getCode));
		assertEquals(3, fields.length);
		FieldDefinition gender = fields[0], kind = fields[1], title = fields[2];
		assertEquals("W13_TEST", title.getTable().getName());

		FieldEditor editor = FieldRegistry.getFieldEditor("SINGLE_TEXT");
		Properties props = new Properties();
		props.setProperty("size", "30");
		StringWriter design = new StringWriter();
		// The size of 30 in the design output comes from props.
		editor.generate(title, props, null, design);
		assertTrue(design.toString(), design.toString().contains("<label>Title</label><input type=\"text\" name=\"title\" size=\"30\" maxlength=\"50\""));

		StringWriter input = new StringWriter();
		editor.generateNamed("abc", title, true, true, null, null, input);
		// Without the properties, the input HTML gets size 20, and the first argument becomes its
		// value.
		assertTrue(input.toString(), input.toString().contains("<input type=\"text\" name=\"title\" value=\"abc\" size=\"20\"/>"));

		// the SQL field source runs the query held in the field's label
		StringWriter select = new StringWriter();
		// A null value still produces the select with every option from the query.
		editor.generateNamed(null, gender, true, true, null, null, select);
		assertTrue(select.toString(), select.toString().contains("<select name=\"gender\" data-options='[{\"id\":\"M\",\"text\":\"Male\"}"));
		// with the values of the page it is drawn on
		StringWriter kinds = new StringWriter();
		editor.generateNamed(null, kind, true, true, null, java.util.Collections.singletonMap("kind", "K"), kinds);
		assertTrue(kinds.toString(), kinds.toString().contains("data-options='[{\"id\":\"K\",\"text\":\"K\"}"));
	}
}
