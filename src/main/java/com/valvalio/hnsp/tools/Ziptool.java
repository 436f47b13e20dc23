/*
 * Extracts every entry of a zip archive into a destination directory, creating folders as needed
 * and copying file entries in 8 KB blocks.
 */
package com.valvalio.hnsp.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Ziptool {

	/**
	 * 解压zip到目录
	 */
	public static void unZipFile(String zipPath, String destDir) throws IOException {
		File dest = new File(destDir);
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File f = new File(dest, entry.getName());
				// Each entry's resolved path must lie inside the destination; a name such as ../x
				// resolves outside it, and extraction stops with an IOException, leaving entries
				// already written in place.
				if (!f.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
					throw new IOException("zip entry outside " + destDir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent folders are created because a file entry may come before its folder
				// entry, or have none at all.
				f.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					OutputStream out = new FileOutputStream(f);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
