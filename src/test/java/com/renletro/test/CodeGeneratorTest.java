/*
 * Writes an ini file whose files.1 entry names the Bean.java.ftl template, an output name pattern,
 * a flag and the output folder. It then runs CodeGenerator's main on that file and compares the
 * generated USER.java text exactly.
 */
package com.renletro.test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeGeneratorTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Renders the shipped template from an ini file; the file name is rendered with the model too. */
	@Test
	public void rendersTemplatesListedInIni() throws Exception {
		File ini = dir.newFile("gen.ini");
		String template = new File("src/main/resources/codegen/Bean.java.ftl").getAbsolutePath();
		Files.write(ini.toPath(), ("files.1=" + template + " ${OBJECT_NAME}.java true " + dir.getRoot()).getBytes());
		CodeGenerator.main(new String[] { ini.getPath() });
		// The class name and the three String fields come from CodeGenerator's model; the same
		// model turned ${OBJECT_NAME} into USER in the file name.
		String expected = "public class USER {\n    private String field1;\n    private String field2;\n    private String field3;\n}\n";
		assertEquals(expected, new String(Files.readAllBytes(new File(dir.getRoot(), "USER.java").toPath())));
	}
}
