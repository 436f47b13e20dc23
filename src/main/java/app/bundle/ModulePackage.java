/*
 * In-memory index of one package file: its header name, declared length, source file, module name,
 * and its entries, looked up by name. PackageReader builds it through the chained package-private
 * setters; other callers only read it.
 */
package app.bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ModulePackage {
	private List entries = new ArrayList();
	private Map entriesByName = new HashMap();
	private String name;
	private File file;
	private String moduleName;
	private long length;

	ModulePackage(String name) {
		this.name = name;
	}

	final ModulePackage setLength(long length) {
		this.length = length;
		return this;
	}

	/**
	 * Sets the entry's back-reference so PackageReader.writeEntry can find the file; a duplicate
	 * name replaces the earlier entry in the map but both stay in the list.
	 */
	final ModulePackage addEntry(PackageEntry entry) {
		this.entries.add(entry);
		entry.setOwner(this);
		this.entriesByName.put(entry.getName(), entry);
		return this;
	}

	final ModulePackage setFile(File file) {
		this.file = file;
		return this;
	}

	final ModulePackage setModuleName(String moduleName) {
		this.moduleName = moduleName;
		return this;
	}

	public final String getModuleName() {
		return this.moduleName;
	}

	public final PackageEntry getEntry(String name) {
		return (PackageEntry) this.entriesByName.get(name);
	}

	public final File getFile() {
		return this.file;
	}

	public final String getName() {
		return this.name;
	}

	public final long getLength() {
		return this.length;
	}
}
