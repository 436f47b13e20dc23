/*
 * Configuration for the root template: pairs the component data with an HtmlPageSpec model and
 * keeps its direct child sectors in order. It also keeps a map of every component registered by
 * key, including the template itself and all nested sectors, and getSectors returns that map's
 * contents.
 */
package com.renletro.rdcp.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.Configurable;
import report.writer.html.HtmlPageSpec;

public final class TemplateConfig extends ConfigComponent {
	private HtmlPageSpec model;
	private Map sectors;
	private List childSectors;

	public TemplateConfig() {
		sectors = new HashMap();
		childSectors = new ArrayList();
	}

	final void setTemplateModel(HtmlPageSpec templateModel) {
		model = templateModel;
		model.setMeta(this);
	}

	public final void addSector(SectorConfig sectorConfig) {
		childSectors.add(sectorConfig);
	}

	final void putSector(String key, ConfigComponent component) {
		sectors.put(key, component);
	}

	public final HtmlPageSpec getTemplateModel() {
		return model;
	}

	@Override
	public final Configurable getModel() {
		return model;
	}

	/**
	 * Returns the HashMap's values view, so iteration order follows hashing rather than document
	 * order.
	 */
	public final Collection getSectors() {
		return sectors.values();
	}

}
