/*
 * Holds metadata for one column (name, type, label, length and precision), each set and read
 * through plain accessors; the constructor also starts an empty label list.
 */
package beans;

import java.util.ArrayList;
import java.util.List;

public final class ColumnMeta {
	private String name;
	/**
	 * length and precision are primitives, so they read 0 until their setters are called.
	 */
	private int length;
	private int precision;
	private String type;
	private String label;
	
	public ColumnMeta() {
		super();
		this.labels = new ArrayList<String>();
	}
	
	public String getName() {
		return name;
	}

	public void setLength(final int i) {
		this.length=i;
	}
	
	public void setName(String columnName) {
		this.name = columnName;
	}

	private List<String> labels;

	public String getLabel() {
		return this.label;
	}

	public void setPrecision(final int i) {
		this.precision=i;
	}

	public void setLabel(final String label) {
		this.label=label;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String columnType) {
		this.type=columnType;
	}

	public int getLength() {
		return this.length;
	}

	public int getPrecision() {
		return this.precision;
	}

}
