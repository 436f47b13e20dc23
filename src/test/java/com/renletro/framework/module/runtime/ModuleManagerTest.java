/*
 * Loads the sample module demo/hello through ModuleManager on the database that StandIn.start
 * launches, after deleting its SYS_MODULE row so the version the load records is checked fresh.
 * One test reads the module's name, info variable, recorded version and compiled classes, then
 * touches hello.ini and polls until a new RuntimeModule replaces the old one. The other two check
 * that an unknown module, and modules whose dependency fails or is circular, throw ModuleException
 * instead of blocking.
 */
package com.renletro.framework.module.runtime;

import static org.junit.Assert.*;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StandIn;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.framework.module.ModuleException;
import com.renletro.framework.var.VariableFactory;
import com.renletro.module.ModuleConfig;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** Loads the sample module of src/main/webapp/modules. */
public class ModuleManagerTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
		QueryRunner.update("DELETE FROM SYS_MODULE WHERE MODULE_PATH = 'demo/hello'");
		ModuleConfig.init("src/main/webapp", "module.config.xml");
	}

	@Test
	public void loadsRecordsCompilesAndReloadsTheSampleModule() throws Exception {
		ModuleManager manager = ModuleManager.getInstance();
		RuntimeModule module = manager.getModule("demo/hello");
		assertEquals("示例模块", module.getName());
		assertEquals("renletro", VariableFactory.getInstance().getVariable("MODULE_CONFIG", "demo/hello.info.author"));
		assertEquals(Long.valueOf(1), QueryRunner.query("SELECT MODULE_VERSION FROM SYS_MODULE WHERE MODULE_PATH = 'demo/hello'", QueryRunner.OBJECT_HANDLER));
		// The "!module/~java/Class" form loads a class compiled from the module's java folder; its
		// name gains the sr_module prefix.
		Class hello = ClassUtils.loadClass("!demo/hello/~java/Hello");
		assertEquals("sr_module.demo.hello.Hello", hello.getName());
		assertEquals("hello", hello.newInstance().toString());
		// the module's addon in its own Java, compiled against the platform's classes
		assertEquals("示例模块", ClassUtils.loadClass("!demo/hello/~java/HelloAddon").newInstance().toString());

		File ini = new File(module.getDir(), "hello.ini");
		// Touching hello.ini makes the module reload; the loop polls up to 100 × 100 ms = 10 s for
		// a new instance.
		ini.setLastModified(System.currentTimeMillis());
		RuntimeModule reloaded = module;
		for (int i = 0; i < 100 && reloaded == module; i++, Thread.sleep(100))
			reloaded = manager.getModule("demo/hello");
		assertNotSame(module, reloaded);
	}

	@Test(expected = ModuleException.class)
	public void anUnknownModuleFailsInsteadOfWaiting() throws Exception {
		ModuleManager.getInstance().getModule("demo/none");
	}

	/**
	 * The 30 s timeout fails the test if a lookup blocks instead of throwing.
	 */
	@Test(timeout = 30000)
	public void aModuleWhoseDependencyFailsOrWaitsOnItFailsInsteadOfWaiting() throws Exception {
		ModuleManager manager = ModuleManager.getInstance();
		File base = new File("src/main/webapp/modules/base/demo");
		// broken names an addon class that cannot load, needy depends on broken, and ping and pong
		// depend on each other.
		String[][] modules = { { "broken", "[addons]\nno.such.Addon\n" }, { "needy", "[depends]\ndemo/broken\n" },
				{ "ping", "[depends]\ndemo/pong\n" }, { "pong", "[depends]\ndemo/ping\n" } };
		try {
			for (String[] m : modules)
				new File(base, m[0]).mkdirs();
			Thread.sleep(3000); // the file monitor watches the new folders
			for (String[] m : modules) {
				java.nio.file.Files.write(new File(base, m[0] + "/" + m[0] + ".ini").toPath(), ("[info]\nname=" + m[0] + "\n" + m[1]).getBytes("UTF-8"));
			}
			for (String name : new String[] { "needy", "ping", "pong" })
				try {
					manager.getModule("demo/" + name);
					fail(name + " loaded");
				} catch (ModuleException expected) {
					assertTrue(expected.getMessage(), expected.getMessage().startsWith("模块 [demo/" + name + "] 的依赖模块加载失败"));
				}
		} finally {
			// Files go first and folders second, since a folder is deleted only once empty; this
			// runs in finally so later runs see no extra modules.
			for (String[] m : modules) {
				new File(base, m[0] + "/" + m[0] + ".ini").delete();
				new File(base, m[0]).delete();
			}
		}
	}
}
