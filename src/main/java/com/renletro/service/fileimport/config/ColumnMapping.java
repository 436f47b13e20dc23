/*
 * Describes one column of an import mapping: the source field, plus the destination table and
 * field. MappingConfigHandler fills it from col and mask-col attributes and uses the destination
 * to look up the column type.
 */
package com.renletro.service.fileimport.config;

public final class ColumnMapping {
	private String srcField;
	private String distTable;
	private String distField;

	public final String getSrcField() {
		return srcField;
	}

	public final void setSrcField(String srcField) {
		this.srcField = srcField;
	}

	public final String getDistTable() {
		return distTable;
	}

	public final void setDistTable(String distTable) {
		this.distTable = distTable;
	}

	public final String getDistField() {
		return distField;
	}

	public final void setDistField(String distField) {
		this.distField = distField;
	}

}
