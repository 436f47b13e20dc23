/*
 * Parses a package file's header into a ModulePackage and copies a single entry's bytes to an
 * output stream. Header parsing reads through a DecodingInputStream with the configured transform,
 * or the identity transform when none is set. writeEntry reads the raw file at the entry's offset
 * and applies the transform only when one is set.
 */
package app.bundle;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public final class PackageReader {

	private ByteTransform transform;
	private ByteTransform defaultTransform = new IdentityTransform();
	List excludedExtensions = new ArrayList();

	public PackageReader() {
		new DirectoryFilter(this);
		new ExtensionFilter(this);
	}

	/**
	 * 读取模块包, 读完一般会直接关闭.<br>
	 *
	 * @param midArchive : File<br>
	 *  &nbsp;&nbsp;&nbsp;&nbsp;包文件实体<br>
	 *
	 * @return ModulePackage : 包结构实体对象<br>
	 *
	 * @exception IOException : 读取失败
	 */
	public final ModulePackage readPackage(File midArchive) throws IOException {
		DecodingInputStream decodeIn = new DecodingInputStream(new FileInputStream(midArchive), transform == null ? defaultTransform : transform);
		DataInputStream in = new DataInputStream(decodeIn);
		try {

		long length = in.readLong();//包长度
		int nameLen = in.readInt();//名称长度
		byte[] nameBytes = new byte[nameLen];
		in.read(nameBytes, 0, nameLen);

		ModulePackage mid = new ModulePackage(new String(nameBytes))
				.setLength(length).setFile(midArchive).setModuleName(
						midArchive.getParentFile().getName());
		// For a package name of 5 bytes, the first entry record starts at offset 5 + 12 = 17.
		int headerLen = 8 + 4; // 包长度与名称长度字段所占的字节数
		long offset = nameLen + headerLen;

		// Records are read until the running offset reaches the declared package length. Each
		// record is a 4-byte name length, the name, then the entry's offset, length and timestamp
		// as 8-byte longs.
		while (offset < mid.getLength()) {
			PackageEntry entry = new PackageEntry();
			int nameLength = in.readInt();
			byte[] dataName = new byte[nameLength];
			in.readFully(dataName);
			entry.setName(new String(dataName));

			long entryOffset = in.readLong();
			entry.setOffset(entryOffset);

			long entryLength = in.readLong();
			entry.setLength(entryLength);

			long entryLast = in.readLong();
			entry.setTimestamp(entryLast);

			mid.addEntry(entry);
			// A 10-byte name makes a record of 10 + 4 + 8 + 8 + 8 = 38 bytes.
			offset += nameLength + 4 + 8 + 8 + 8;
		}
		return mid;
		} finally {
			in.close();
		}
	}

	public final void writeEntry(PackageEntry entry, OutputStream out) throws IOException {
		File archive = null;
		if(entry.getOwner() == null) archive = null;
		else archive = entry.getOwner().getFile();
		// An entry with no owner, or whose file is gone or is not a regular file, writes nothing
		// and returns normally.
		if(archive == null || !archive.exists() || !archive.isFile()) return;
		RandomAccessFile archiveFile = null;

		archiveFile = new RandomAccessFile(archive, "r");
		try {
		archiveFile.seek(entry.getOffset());
		byte[] buffer = new byte[20480];
		int curLen = 0; //写入数据的长度

		while (curLen < entry.getLength()) {
			// Copies in chunks of at most 20480 bytes; a 50000-byte entry goes out as 20480,
			// 20480, then 9120.
			int chunkLength =
					(entry.getLength()-curLen) >= 20480 ? 20480 :(int) (entry.getLength()-curLen);
			archiveFile.read(buffer, 0, chunkLength);

			if(transform != null){
				for (int i=0;i<chunkLength;i++){
					buffer[i] = transform.transform(buffer[i]);
				}
			}
			out.write(buffer, 0, chunkLength);
			curLen += chunkLength;
			// Flushes after each chunk, so output reaches the stream before the next read.
			out.flush();
		}
		} finally {
			archiveFile.close();
		}
	}

	public final PackageReader setTransform(ByteTransform transform) {
		this.transform = transform;
		return this;
	}

}
