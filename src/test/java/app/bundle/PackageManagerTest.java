/*
 * Writes a package under caches/base and loads the cache folder. It then polls for the entry by
 * module, folder name and entry path, and checks its timestamp and written bytes.
 */
package app.bundle;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackageManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsAPackageOfTheCacheFolderAndWritesItsEntry() throws Exception {
		File caches = tmp.newFolder("caches");
		PackageFile.write(new File(caches, "base/hello.srmd"), "demo/hello", "java/Hello.class", "payload".getBytes(), 42);
		PackageManager.loadDirectory(caches);
		PackageEntry found = null;
		// Loading may finish after loadDirectory returns, so the lookup is retried up to 100
		// times, 100 ms apart, about ten seconds in all.
		for (int i = 0; i < 100 && found == null; i++, Thread.sleep(100))
			found = PackageManager.findEntry("demo/hello", "base", "java/Hello.class");
		assertNotNull(found);
		assertEquals(42, found.getTimestamp());
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		PackageManager.writeEntry(found, written);
		assertEquals("payload", written.toString());
	}
}
