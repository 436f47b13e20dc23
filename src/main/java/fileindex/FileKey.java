/*
 * Identifies a file in the index by its File. Equality and hash code depend only on that File, so
 * two keys for the same file are equal whatever their name or info maps hold.
 */
package fileindex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FileKey {
	private String name; 
	private Map info;
	private File file;
	public FileKey(File file) {
		super();
		this.file = file;
		this.name =file.getName();
		this.info = new HashMap();		
	}
	public File getFile(){
		return file;
	}
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing with getClass rather than instanceof means only exact FileKey instances can be
		// equal.
		if (obj == null || getClass() != obj.getClass())
			return false;

		FileKey fileKey = (FileKey) obj;

		if (file != null ? !file.equals(fileKey.file) : fileKey.file != null)
			return false;

		return true;
	}
	
	public int hashCode() {
		// A null file hashes to 0, matching equals, where two null files count as equal.
		return file != null ? file.hashCode() : 0;
	}
}
