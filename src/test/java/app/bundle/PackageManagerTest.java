package app.bundle;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackageManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The byte that the package reader turns into b. */
	private static byte[] enc(byte[] bytes) {
		SubstitutionTransform t = new SubstitutionTransform(1);
		byte[] out = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			for (int x = 0; x < 256; x++)
				if (t.transform((byte) x) == bytes[i])
					out[i] = (byte) x;
		return out;
	}

	private static byte[] longBytes(long v) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new DataOutputStream(b).writeLong(v);
		return enc(b.toByteArray());
	}

	@Test
	public void loadsAPackageOfTheCacheFolderAndWritesItsEntry() throws Exception {
		File caches = tmp.newFolder("caches");
		File pkg = new File(caches, "base/hello.srmd");
		pkg.getParentFile().mkdirs();
		byte[] name = "demo/hello".getBytes(), entry = "java/Hello.class".getBytes(), data = "payload".getBytes();
		long header = 8 + 4 + name.length + 4 + entry.length + 24;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(pkg))) {
			out.write(longBytes(header));
			out.writeInt(name.length);
			out.write(enc(name));
			out.writeInt(entry.length);
			out.write(enc(entry));
			out.write(longBytes(header));
			out.write(longBytes(data.length));
			out.write(longBytes(42));
			out.write(enc(data));
		}
		PackageManager.loadDirectory(caches);
		PackageEntry found = null;
		for (int i = 0; i < 100 && found == null; i++, Thread.sleep(100))
			found = PackageManager.findEntry("demo/hello", "base", "java/Hello.class");
		assertNotNull(found);
		assertEquals(42, found.getTimestamp());
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		PackageManager.writeEntry(found, written);
		assertEquals("payload", written.toString());
	}
}
