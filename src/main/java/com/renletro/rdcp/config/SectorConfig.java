/*
 * Configuration for one sector: pairs the shared component data with a ScriptPageSpec model and
 * keeps nested sectors in the order they were declared.
 */
package com.renletro.rdcp.config;

import java.util.ArrayList;
import java.util.List;

import config.Configurable;
import report.writer.script.ScriptPageSpec;

public final class SectorConfig extends ConfigComponent {
	
	private ScriptPageSpec model;
	private List childSectors = new ArrayList();

	/**
	 * The model is handed this config through setMeta as soon as it is attached.
	 */
	final void setModel(ScriptPageSpec sectorModel) {
		model = sectorModel;
		model.setMeta(this);
	}

	public final void addSector(SectorConfig sectorConfig) {
		childSectors.add(sectorConfig);
	}

	public final ScriptPageSpec getSectorModel() {
		return model;
	}

	@Override
	public final Configurable getModel() {
		return model;
	}
}
