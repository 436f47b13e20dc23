/*
 * Deploys the sample module demo/hello from the modules folder into the output folder and checks
 * what lands there, then feeds a script with a syntax error to JavaScriptFileDeployer. The first
 * test polls up to 200 × 100 ms = 20 s for hello.js, java/Hello.class, hello.ini and a non-empty
 * version.txt, since files appear only after getInstance returns.
 */
package com.renletro.framework.module.deploy;

import static org.junit.Assert.*;

import com.renletro.module.ModuleConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.mozilla.javascript.EvaluatorException;

/** Deploys the sample module of src/main/webapp/modules into WEB-INF/modules, running its .fcmd script there. */
public class DeployManagerTest {
	@Test
	public void compilesScriptsAndJavaAndCopiesTheRest() throws Exception {
		ModuleConfig.init("src/main/webapp", "module.config.xml");
		DeployManager.getInstance();
		File out = new File(ModuleConfig.getInstance().getOutputDir(), "base/demo/hello");
		File src = new File(ModuleConfig.getModulesDir(), "base/demo/hello");
		File js = new File(out, "hello.js"), cls = new File(out, "java/Hello.class"), ini = new File(out, "hello.ini");
		File version = new File(out, "version.txt");
		for (int i = 0; i < 200 && !(js.isFile() && cls.isFile() && ini.isFile() && version.length() > 0); i++)
			Thread.sleep(100);
		assertTrue(cls.isFile());
		// hello.ini is copied unchanged, hello.js comes out smaller but not empty, and version.txt
		// holds 1.
		assertEquals(new File(src, "hello.ini").length(), ini.length());
		assertTrue(js.length() > 0 && js.length() < new File(src, "hello.js").length());
		assertEquals("1\n", new String(Files.readAllBytes(version.toPath()), "UTF-8"));
	}

	@Test
	public void aScriptSyntaxErrorIsReported() throws Exception {
		File src = File.createTempFile("bad", ".js");
		Files.write(src.toPath(), "var a = 1;\nvar b = ;\n".getBytes("UTF-8"));
		try {
			new JavaScriptFileDeployer().deploy(src, new File(src.getPath() + ".out"));
			fail();
		} catch (EvaluatorException e) {
			// The deployer throws the script parser's EvaluatorException, whose message names the
			// syntax error.
			assertTrue(e.getMessage(), e.getMessage().contains("syntax error"));
		}
	}
}
