/*
 * Builds a package file by hand, in this order: a header long, the module name and the entry name
 * (each as an int length plus bytes), the entry's offset, length and timestamp as longs, then the
 * data. Every long, name and data byte goes through enc, while the two int lengths are written
 * plain.
 */
package app.bundle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Writes a one-entry module package (.srmd) in the form that the package reader reads. */
public final class PackageFile {
	/** The byte that the package reader turns into b. */
	private static byte[] enc(byte[] bytes) {
		SubstitutionTransform t = new SubstitutionTransform(1);
		// Inverts the transform by trying all 256 byte values for each input byte. When several
		// values match the last one wins, and a byte with no match stays 0.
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

	public static void write(File pkg, String module, String entryName, byte[] data, long timestamp) throws Exception {
		pkg.getParentFile().mkdirs();
		byte[] name = module.getBytes("UTF-8"), entry = entryName.getBytes("UTF-8");
		// Offset of the data: 8 for the header long, 4 per int length, the two names, and 24 for
		// three longs. For demo/hello and java/Hello.class it is 8+4+10+4+16+24 = 66.
		long header = 8 + 4 + name.length + 4 + entry.length + 24;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(pkg))) {
			out.write(longBytes(header));
			out.writeInt(name.length);
			out.write(enc(name));
			out.writeInt(entry.length);
			out.write(enc(entry));
			out.write(longBytes(header));
			out.write(longBytes(data.length));
			out.write(longBytes(timestamp));
			out.write(enc(data));
		}
	}
}
