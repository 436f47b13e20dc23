/*
 * One entry of a package: its name, byte offset and length within the package file, a timestamp,
 * and the owning package. The setters return this so PackageReader can chain them.
 */
package app.bundle;

public final class PackageEntry {
	private ModulePackage owner;
	private String name;
	private long offset;
	private long length;
	private long timestamp;
	
	public final ModulePackage getOwner() {
		return this.owner;
	}

	public final PackageEntry setOffset(long offset) {
		this.offset = offset;
		return this;
	}
	
	public final PackageEntry setOwner(ModulePackage owner) {
		this.owner = owner;
		return this;
	}	
	
	public final PackageEntry setName(String name) {
		// A single leading slash is dropped, so "/page.xml" and "page.xml" are stored and looked
		// up alike.
		if(name.startsWith("/")) this.name = name.substring(1); 
		else this.name = name;
		return this;
	}

	public final PackageEntry setLength(long length) {
		this.length = length;
		return this;
	}

	public final String getName() {
		return this.name;
	}

	public final long getOffset() {
		return this.offset;
	}
	
	public final PackageEntry setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public final long getLength() {
		return this.length;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

}
